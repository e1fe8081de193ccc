package com.ralsatix.dyd.applicationclass;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

/**
 * Table of the local database (XXLSDataHelper): an address the user chose, with the time it was
 * chosen. Nothing reads or writes rows of it; XXLSDataHelper creates and drops the table.
 */
@DatabaseTable
public class LocationHistory {

    /**
     * ORMLite fills in a new UUID when a row is created.
     */
    @DatabaseField(generatedId = true)
    private UUID id;

    @DatabaseField
    public String address;

    @DatabaseField
    public long updateDate;

    /**
     * ORMLite needs this no-argument constructor to build objects from table rows.
     */
    public LocationHistory() {
    }
}

/*
 * Lets list entries report an int kind; two kind constants declared.
 */
package com.ralsatix.dyd.applicationclass;

public interface ListItem {

    int TYPE_LIST_ITEM = 0x8891;
    int TYPE_LIST_PROGRESS = 0x8892;

    int getItemType();
}

/*
 * Lets list entries report an int kind; two kind constants declared.
 */
package com.ralsatix.dyd.applicationclass;

public interface IngenuityTopicListItem {

    int TYPE_INGENUITY_TOPIC = 0x8980;
    int TYPE_INGENUITY_PROGRESS = 0x8981;

    int getItemType();
}

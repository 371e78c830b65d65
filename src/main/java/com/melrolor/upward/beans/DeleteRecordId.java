package com.melrolor.upward.beans;

/**
 * Request body for deleting recordings: the ids of the records to delete.
 */
public class DeleteRecordId {

    public int[] recordId;
}

package com.zenvetia.worldpenscan.model;

/**
 * One row of the lookup history; createTime gives the day the History screen files it under.
 */
public class HistoryWordField extends DictWordField {
}

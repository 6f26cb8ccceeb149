/*
 * Pairs each of five dashboard entities with a fixed table-name string, returned by getTableName.
 */
package com.belrinex.autism.en.avaz.parse;

public enum ParseTable {
    Activities("ActivitiesTable"),
    ResearchLinks("ResearchLinksTable"),
    Sentences("SentencesTable"),
    Tips("TipsTable"),
    Languages("DSLanguagesTable");

    private String tableName;


    ParseTable(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return this.tableName;
    }

}

/*
 * Holds one PDF page: its pictures, a header, and a page number that PageDataForPdf assigns
 * starting at 1. The constructor never sets footer, so it stays null.
 */
package com.belrinex.autism.en.avaz.pdfutils;

import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;

import java.util.List;

public class PageData {
    public List<PictureDictionaryObject> pictureList;
    public String header;
    public String footer;
    public int pageNumber;
    
    public PageData(List<PictureDictionaryObject> pictureList, String header, int pageNumber){
        this.pictureList = pictureList;
        this.header = header;
        this.pageNumber = pageNumber;
    }
}

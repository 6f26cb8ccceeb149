/*
 * Lays out a picture board, and every folder reachable from it, as a flat list of PDF pages. The
 * constructor runs calculatePages, which reads the current contents of the shared PictureData and
 * cuts them into pages of itemsPerScreen pictures. It queues the ids of folders (type "D") found
 * on the new pages, and updateCategories then loads the next queued folder into the same
 * PictureData. The queue makes the walk breadth-first. pageMapping records, for each lowercased
 * folder name, the 1-based page where that folder's pages start.
 */
package com.belrinex.autism.en.avaz.pdfutils;

import android.util.Log;

import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;
import com.belrinex.autism.en.avaz.screens.Picture.PictureData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class PageDataForPdf {
    private PictureData pData;
    public int orientation;
    public String bookName;
    public List<PageData> pageData;
    private Queue<String> pdoQueue;
    public Map<String, Integer> pageMapping;

    public int spanCount;
    
    public PageDataForPdf(PictureData pData, int orientation, String bookName){
        this.pData = pData;
        this.orientation = orientation;
        this.pageData = new ArrayList<>();
        this.pdoQueue = new LinkedList<>();
        this.pageMapping = new HashMap<>();
        this.bookName = bookName;
        
        // Orientation 0 takes the grid's row count as the span; any other value takes the column
        // count.
        if(orientation == 0){
            spanCount = pData.gridProperties.rowCount;
        }else{
            spanCount =  pData.gridProperties.colCount;
        }
        
        calculatePages();
    }

    private void addPdoList(){
        // Removes the folder that updatePictureList has just loaded. On the first pass the queue
        // is empty and poll does nothing.
        pdoQueue.poll();
        List<PictureDictionaryObject> pictureList = updateList();
        int size = pictureList.size();
        int totalPages;
        // updateList pads to a multiple of itemsPerScreen, so this is normally an exact division.
        // For example, 24 slots with 12 per screen give 2 pages.
        if(size % pData.gridProperties.itemsPerScreen == 0){
            totalPages = size / pData.gridProperties.itemsPerScreen;
        }else {
            totalPages = size / pData.gridProperties.itemsPerScreen + 1;
        }
        
        int newEntries;
        
        // This is the index of the last page built before this call, so the folder scan below
        // looks only at pages added now.
        int tmpPageSize = pageData.size() - 1;
        // pageData.size() + 1 is the 1-based number the first new page will get. With 3 pages
        // already built, this folder maps to page 4.
        pageMapping.put(pData.breadCrumb.lastElement().split("#&#")[0].toLowerCase(), pageData.size() + 1);
        
        for(int i = 0; i < totalPages; i++){
            PageData data;
            int subListStart = i * pData.gridProperties.itemsPerScreen;
            int subListEnd;
            
            if(((i + 1) * pData.gridProperties.itemsPerScreen) < pictureList.size()){
                subListEnd = (i + 1) * pData.gridProperties.itemsPerScreen;
            }else{
                subListEnd = pictureList.size();
            }
            
            // The slice is copied so each page owns its pictures instead of holding a view into
            // the padded array.
            data = new PageData(
                    new ArrayList<PictureDictionaryObject>(pictureList.subList(subListStart, subListEnd)),
                    pData.breadCrumb.lastElement().split("#&#")[0],
                    pageData.size() + 1);
            pageData.add(data);
        }
        newEntries = pageData.size() - 1;
        
        boolean hasFolder = false;
        
        for(int i = tmpPageSize + 1; i <= newEntries; i++){
            List<PictureDictionaryObject> folders = getAllFolders(pageData.get(i).pictureList);
            if (folders.size() > 0)
                hasFolder = true;
            Log.v("folder size", folders.size() + ":" + hasFolder );
            for(PictureDictionaryObject pdo : folders){
                pdoQueue.add(pdo.cid);
            }
        }
    }
    
    /**
     * Places each picture at index serialNo - 1, so serial numbers start at 1 and a later picture
     * with the same serial overwrites an earlier one. The array length is the highest serial
     * rounded up to a multiple of itemsPerScreen. Empty slots get placeholder objects named
     * "empty_pdo_" plus their position, with the parent of the last picture read. Example: with 12
     * per screen and a highest serial of 14 there are 24 slots, and slots 15 to 24 are
     * placeholders.
     */
    public List<PictureDictionaryObject> updateList(){
        long maxSeq = -1;
        for (PictureDictionaryObject pdo : pData.picturelist) {
            if (pdo.serialNo > maxSeq) maxSeq = pdo.serialNo;
        }
        if (maxSeq % pData.gridProperties.itemsPerScreen != 0) {
            maxSeq = (maxSeq / pData.gridProperties.itemsPerScreen + 1) * pData.gridProperties.itemsPerScreen;
        }

        String parent = "";
        PictureDictionaryObject[] temp = new PictureDictionaryObject[(int)maxSeq];
     
        for (PictureDictionaryObject pdo : pData.picturelist) {
            temp[(int)pdo.serialNo-1] = pdo;
            parent = pdo.parent;
        }

        for (int i= 1; i <= maxSeq; i++) {
            if (temp[i-1] == null) {
                temp[i - 1] = new PictureDictionaryObject("empty_pdo_" + i, "", "", "",
                        true, "", "", i, parent, false, "", "", "");
            }
        }

        return Arrays.asList(temp);
    }
    
    
    private void calculatePages(){
        // Runs at least once, for the starting contents. addPdoList must come before
        // updatePictureList, because the first queues folder ids and the second loads the head of
        // the queue.
        do{
            addPdoList();
            updatePictureList();
        }while(pdoQueue.size() > 0);
        Log.v("Total Pages", "" + getTotalPages());
    }
    
    private void updatePictureList(){
        // Only peeks: the id stays queued until the next addPdoList polls it, after that folder's
        // pages are built.
        String updateCode = pdoQueue.peek();
        if (updateCode != null) {
            pData.updateCategories(updateCode);
        }
    }

    private List<PictureDictionaryObject> getAllFolders(List<PictureDictionaryObject> plist){
        List<PictureDictionaryObject> folders = new ArrayList<>();
        for(PictureDictionaryObject pdo : plist){
            if(pdo.type.equalsIgnoreCase("D"))
                folders.add(pdo);
        }
        return folders;
    }
    
    public int getTotalPages(){
        return pageData.size();
    }
}

/*
 * Collects every regular file under a location into a list of absolute paths when the object is
 * built, then writes all of them into one password-protected archive. The file walk runs once in
 * the constructor, so zip() archives only the files that existed at that moment. Entries use fast
 * deflate compression and standard zip encryption with the given password.
 */
package com.belrinex.autism.en.avaz.Zip;

import java.io.File;
import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class Compress {
    private String _zipFile;
    private String _location;
    private String _passwd;

    /**
     * Absolute paths found by generateFileList; only ever appended to, so a second call on the
     * same tree adds each file again.
     */
    private ArrayList<String> _fileList;

    public Compress(String zipFile, String location, String passwd) {
        _zipFile = zipFile;
        _location = location;
        _passwd = passwd;
        _fileList = new ArrayList<String>();
        // The walk happens here, not in zip(); files added to the location afterwards are not
        // archived.
        generateFileList(new File(_location));
    }

    /** Returns false when the archive could not be written. */
    public boolean zip() {
        try {
            ZipFile zipFile = new ZipFile(_zipFile);
            ArrayList filesToAdd = new ArrayList();
            for(int i = 0; i<_fileList.size();i++) {
                filesToAdd.add(new File(_fileList.get(i)));
            }
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_FAST);
            // Every entry is encrypted with _passwd using the traditional zip scheme set on the
            // next line.
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            parameters.setPassword(_passwd);
            // Only ZipException is caught: it is printed and turned into a false result.
            zipFile.createZipFile(filesToAdd, parameters);
            return true;

        } catch (ZipException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Recursive walk: a regular file adds its absolute path, a directory recurses into each child,
     * and a path that is neither adds nothing.
     */
    public void generateFileList(File node){
        if(node.isFile()){
            _fileList.add(node.getAbsoluteFile().toString());
        }

        if(node.isDirectory()){
            String[] subNote = node.list();
            for(String filename : subNote){
                generateFileList(new File(node, filename));
            }
        }

    }
}

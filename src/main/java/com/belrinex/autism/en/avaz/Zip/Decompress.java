/*
 * Extracts a zip archive into a location, setting the password only when the archive reports
 * itself encrypted. Before anything is written, every entry name is resolved against the canonical
 * location, and the whole extraction is refused if any entry would land outside it. Any
 * ZipException or IOException is printed and reported as false.
 */
package com.belrinex.autism.en.avaz.Zip;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class Decompress {
    private String _zipFile;
    private String _location;
    private String _passwd ;

    public Decompress(String zipFile, String location, String passwd) {
        _zipFile = zipFile;
        _location = location;
        _passwd = passwd;
    }

    /**
     * Returns false when the archive can't be extracted, for example with a wrong password, a
     * corrupt archive or an entry outside the location.
     */
    public boolean unzip() {
        try  {
            ZipFile zipFile = new ZipFile(_zipFile);
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(_passwd);
            }
            // Runs before extractAll, so a rejected entry aborts the call before any file is
            // written.
            checkEntriesInsideLocation(zipFile);
            zipFile.extractAll(_location);
            return true;
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void checkEntriesInsideLocation(ZipFile zipFile) throws ZipException, IOException {
        List fileHeaders = zipFile.getFileHeaders();
        if (fileHeaders == null) {
            return;
        }
        // Canonical paths resolve ".." segments and symbolic links, so the comparison is made on
        // real locations.
        File base = new File(_location).getCanonicalFile();
        String basePath = base.getPath();
        // The trailing separator stops a sibling from matching: with base "/data/out",
        // "/data/out2/x" does not start with "/data/out/".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        for (Object header : fileHeaders) {
            String name = ((FileHeader) header).getFileName();
            String targetPath = new File(base, name).getCanonicalPath();
            // An entry resolving to the base itself is allowed; "../x" under "/data/out" becomes
            // "/data/x", fails both tests and throws.
            if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
                throw new ZipException("entry is outside of the target directory: " + name);
            }
        }
    }
}

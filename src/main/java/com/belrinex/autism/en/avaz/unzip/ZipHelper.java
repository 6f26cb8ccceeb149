package com.belrinex.autism.en.avaz.unzip;

import com.belrinex.autism.en.avaz.Zip.Decompress;

import java.io.File;

/**
 * Unzips downloaded content through Zip/Decompress (zip4j). Content archives carry no password.
 */
public class ZipHelper {

    public boolean unzip(String zipPath, File outputDir) {
        return new Decompress(zipPath, outputDir.getAbsolutePath(), "").unzip();
    }
}

/*
 * Plain holder for one symbol's id, image path, image name, attribute and extra string; the full
 * constructor stores its english argument in extra.
 */
package com.belrinex.autism.en.avaz.guess;

public class SymbolStixDictionaryObject {
        public SymbolStixDictionaryObject(long id, String filePath, String name,String att,String english) {
            this.id = id;
            this.imagePath = filePath;
            this.imageName = name;
            this.attribute=att;
            this.extra=english;
        }

        public SymbolStixDictionaryObject() {
    }
         public long id;
         public String imagePath;
         public String imageName;
         public String attribute;
         public String extra;

    }

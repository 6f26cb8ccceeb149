/*
 * Holds one predicted word with its frequency count and an optional parent word. It extends
 * DataSetObservable so that setValue can notify registered observers, while the frequency setters
 * change the count without notifying anyone.
 */
package com.belrinex.autism.en.avaz.guess;

import android.database.DataSetObservable;

public class BigramDictionaryObject extends DataSetObservable {
    public String parent;
    public String prediction;
    public long frequency;
    protected Object value;

  public BigramDictionaryObject(String parent, String prediction, long frequency){
      this.prediction =  prediction;
      this.frequency = frequency;
      this.parent = parent;
  }

  /**
   * Copies only the prediction and the frequency, so the new object's parent stays null.
   */
  public BigramDictionaryObject(BigramDictionaryObject object){
      this.prediction =  object.getName();
      this.frequency =object.getFrequency();

  }

  public BigramDictionaryObject(String prediction, long frequency){
      this.prediction =  prediction;
      this.frequency = frequency;
  }


  public void setValue(Object object) {
    value = object;
    notifyChanged();
  }

  /**
   * Does the arithmetic in int range and stores the result as the new frequency: a frequency of 10
   * with decrFrequency(3) becomes 7.
   */
  public void decrFrequency(int val){
      int newval = (int)this.frequency - val;
      setFrequency(newval);
  }
  public void incrFrequency(int val){
      int newval = (int)this.frequency + val;
      setFrequency(newval);
  }
    public String getName() {
        return prediction;
    }
    public int getFrequency() {
        return (int)frequency;
    }

    public void setFrequency(int freq){
        frequency = freq;
    }
}

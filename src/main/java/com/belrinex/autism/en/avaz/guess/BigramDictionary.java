/*
 * Stores word predictions in a SQLite table whose rows pair a parent context of zero or more words
 * with a predicted word and a frequency. Writes go through addRow, updateRow and deleteRow,
 * directly or through the Multigram wrappers. The file loaders first read the whole file into
 * memory, then merge counts into the table, and the weighted loaders do this inside one
 * transaction. queryMultigrams drops leading context words one at a time to gather frequent
 * predictions, while the other queries order rows by prediction text or length, or group
 * predictions by first letter. exportAsCSV writes the format that loadUsingCSVFile reads back.
 */
package com.belrinex.autism.en.avaz.guess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

public class BigramDictionary {
	/**
	 * Table and column names that the queries and inserts below are built from.
	 */
	public final String TABLE_NAME="ZPREDICTIONDICT";
	public final String PARENT="ZPARENT";
	public final String FREQUENCY="ZFREQUENCY";
	public final String PREDICTION="ZPREDICTION";
	public final String pKey="Z_PK";
	public final String ent="Z_ENT";
	public final String opt="Z_OPT";		
	/**
	 * Supplied by the caller; this class never opens or closes it, so it must stay open while any
	 * method here runs.
	 */
	SQLiteDatabase db;
	public BigramDictionary(SQLiteDatabase db){
		this.db=db;
	}
	/**
	 * Inserts without looking for an existing parent/prediction pair, so calling it twice for one
	 * pair stores two rows; the weighted loaders query first to avoid that. Exceptions are logged
	 * and swallowed, so callers are not told the insert failed.
	 */
	public void addRow(String parent,String prediction,long frequency)
	{
		ContentValues cv=new ContentValues();
		cv.put(PARENT, parent);
		cv.put(PREDICTION, prediction);
		cv.put(FREQUENCY, frequency);
		try
		{
			db.insert(TABLE_NAME, null, cv);
		}
		catch(Exception e)
		{
			Log.e("DB ERROR",e.toString());
			e.printStackTrace();
		}
	}
	
	public void deleteRow(String parent,String prediction)
	{
		// Apostrophes are doubled because the values are pasted into the WHERE clause as SQL
		// string literals, e.g. don't becomes 'don''t'.
		parent=parent.replace("'", "''");
		prediction=prediction.replace("'", "''");
		try
		{
			db.delete(TABLE_NAME, PREDICTION+"='"+prediction+"' and "+PARENT+"='"+parent+"'", null);
		}
		catch(Exception e)
		{
			Log.e("DB ERROR",e.toString());
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Changes every row matching the pair and inserts nothing when none match. Only the WHERE
	 * clause uses the quoted copies; the ContentValues take the raw strings because they are bound
	 * as parameters.
	 */
	public void updateRow(String parent,String prediction,long frequency)
	{
		ContentValues cv=new ContentValues();
		String quotedParent=parent.replace("'", "''");
		String quotedPrediction=prediction.replace("'", "''");
		cv.put(PARENT, parent);
		cv.put(PREDICTION, prediction);
		cv.put(FREQUENCY, frequency);
		try
		{
			db.update(TABLE_NAME, cv, PREDICTION+"='"+quotedPrediction+"' and "+PARENT+"='"+quotedParent+"'", null);
		}
		catch(Exception e)
		{
			Log.e("DB Error",e.toString());
			e.printStackTrace();
		}
	}	

	
	/**
	 * Each inner list holds parent, prediction and frequency in that order, which is the order
	 * exportAsCSV writes them in.
	 */
	public ArrayList<ArrayList<Object>> getAllRowsAsArrays()
	{
		  
		  
		  ArrayList<ArrayList<Object>> dataArrays = new ArrayList<ArrayList<Object>>();
		  Cursor cursor=null;
		  try
		  {
			  cursor = db.query(TABLE_NAME, 
					    new String[]{PARENT,PREDICTION,FREQUENCY}, 
					    null, 
					    null,
					    null, 
					    null, 
					    null);
					  
					  // moveToFirst on an empty result leaves the cursor after the last row, so
					  // the do-while is skipped and an empty list is returned.
					  cursor.moveToFirst();
					  if (!cursor.isAfterLast()) {
					      do {
					          ArrayList<Object> dataList = new ArrayList<Object>();
					          dataList.add(cursor.getString(0));
					          dataList.add(cursor.getString(1));
					          dataList.add(cursor.getLong(2));
					          dataArrays.add(dataList);
					      } while (cursor.moveToNext());
					  }
	
		  }
		  catch(SQLException e)
		  {
			  Log.e("DB Error", e.toString());
			  e.printStackTrace();
		  }
		  finally
		  {
			  if(cursor!=null) cursor.close();
		  }
		  

		  // If the query fails, the rows gathered before the failure are returned.
		  return dataArrays;
	}
	public Vector<String> queryMultigrams(String l,int limit)
	{

		
		// -1 means no practical limit.
		if(limit==-1) limit=1000000;
		// One pass turns each pair of spaces into one, so a run of three spaces still leaves two.
		l=l.replace("'", "''").replaceAll("  "," ");
		Vector<String> v=new Vector<String>();
		Cursor cursor=null;

		String word=l;
		String []tmp=l.split(" ");
		
		// Only the last four words are used as context
		if(tmp.length>4)
		{
			 // $$$ marks that nothing has been appended yet, so the first kept word gets no
			 // leading space; "a b c d e" becomes "b c d e".
			 word="$$$";
			for(int i=tmp.length-4;i<tmp.length;i++)
			{
				if(word.equals("$$$"))
				{
					word=tmp[i];					
				}
				else
				{
					word=word+" "+tmp[i];
				}
			}
			tmp=word.split(" ");
		}
		word=word.trim();
		try
		{
			// Each round looks up rows whose parent equals the whole current context and then
			// drops its first word, so "i want to" is tried as "i want to", "want to", then "to".
			// Predictions from longer contexts therefore come first, and limit counts only
			// predictions not already collected.
			while(!word.equals("") && !word.equals(" ") && tmp.length>0 && limit>0)
			{

				
				// At most 8 rows are read per context, whatever limit is.
				cursor = db.query(TABLE_NAME, 
				  new String[]{PARENT,PREDICTION,FREQUENCY}, PARENT+"='"+word+"'", 
				  null,null, null, FREQUENCY+" desc ",String.valueOf(8));		  
				cursor.moveToFirst();

				while(!cursor.isAfterLast() && limit>0)
				  {
					  String tmpstr="";
					  tmpstr=cursor.getString(1);
					  if(!v.contains(tmpstr))
					  { 
						  limit--;
						  v.add(tmpstr);
					  }
					  cursor.moveToNext();
				  }
				
				cursor.close();				
				
				
				
				
				// Drop the first word of the context and try again with the rest
				int index=word.split(" ",2).length;
				String next="";
				
				// A single remaining word splits into one part, so next stays empty and the loop
				// ends.
				if(index==2)
				{
					next=word.split(" ",2)[1];
				}
				word=next.trim();
				tmp=word.split((String)" ");
			}
		}
		finally {
			if(cursor!=null)cursor.close();
		}

		return v;
		
		
	}
	
	public Vector<String> queryBigrams(String l,int limit)
	{
		// Delegates unchanged, so longer contexts are used here too, not just one word.
		return queryMultigrams(l,limit);		 
	}
	
	
	public Vector<BigramDictionaryObject> queryMultigramsAlphabetical(String word, int limit)
	{
		Cursor cursor=null;
		if(limit==-1) limit=1000000;
		word=word.replace("'", "''");
		
		Vector<BigramDictionaryObject> v=new Vector<BigramDictionaryObject>();

		try
		{
		Log.e("arbit",String.valueOf(limit));
			// Matches the parent exactly and sorts by prediction text; limit caps the row count in
			// SQL.
			cursor = db.query(TABLE_NAME, 
			  new String[]{PARENT,PREDICTION,FREQUENCY}, PARENT+"='"+word+"'", 
			  null,null, null, PREDICTION+" ASC ",String.valueOf(limit));		  
			cursor.moveToFirst();
	
			while(!cursor.isAfterLast())
			  {
				  v.add(new BigramDictionaryObject(cursor.getString(0),cursor.getString(1),cursor.getLong(2)));
				  cursor.moveToNext();
			  }
		}
	
		finally
		{
			if(cursor!=null) cursor.close();
		}

		return v;
	}
	
	
	public Vector<BigramDictionaryObject> queryBigramsAlphabetical(String word, int limit)
	{
		if(limit==-1) limit=1000000;
		// Twice the limit is fetched so there are spare rows to fill the places of rows dropped
		// below.
		Vector<BigramDictionaryObject> v=this.queryMultigramsAlphabetical(word, 2*limit);
		int i=0;		
		for(i=0;i<v.size();i++)
		{
			if(limit<=0) break;
			// Rows whose parent has more than one word are removed; i-- revisits the index the
			// next row shifted into, and limit++ cancels the limit-- below so a removed row uses
			// none of the quota.
			if(v.get(i).parent.split(" ").length!=1)
			{
				v.remove(i);
				i--;
				limit++;
			}
			limit--;
		}
		// Everything past the point where the quota ran out is dropped; with limit 2 and four
		// one-word-parent rows, indices 2 and 3 go.
		while(i<v.size())
		{
			v.remove(i);
		}
		return v;
		
	}
	
	public Vector<BigramDictionaryObject> queryMultigramsLength(String word, int limit)
	{

		if(limit==-1) limit=1000000;
		word=word.replace("'", "''");
		
		Vector<BigramDictionaryObject> v=new Vector<BigramDictionaryObject>();
		Cursor cursor=null;
		try
		{
			Log.e("multi","Called length");
			// Shortest predictions first, ties broken alphabetically.
			cursor = db.query(TABLE_NAME, 
			  new String[]{PARENT,PREDICTION,FREQUENCY}, PARENT+"='"+word+"'", 
			  null,null, null, "LENGTH("+PREDICTION+") ASC, "+PREDICTION+" ASC ",String.valueOf(limit));		  
			cursor.moveToFirst();
	
			while(!cursor.isAfterLast())
			  {
				  v.add(new BigramDictionaryObject(cursor.getString(0),cursor.getString(1),cursor.getLong(2)));
				  cursor.moveToNext();
			  }
		}

		finally
		{
			if(cursor!=null)cursor.close();
		}

	
		return v;
	}
	
	
	
	public void addMultigram(String parent,String prediction,long frequency)
	{
		// No duplicate check, same as addRow.
		addRow(parent,prediction,frequency);
	}
	public void addMultigram(BigramDictionaryObject bdo)
	{
		addMultigram(bdo.parent,bdo.prediction,bdo.frequency);
	}
	
	public void removeMultigram(String parent,String prediction)
	{
		deleteRow( parent, prediction);
	}
	
	public void updateMultigram(String parent,String prediction,long frequency)
	{
		updateRow(parent,prediction,frequency);
	}
	public void updateMultigram(BigramDictionaryObject bdo)
	{
		 updateMultigram(bdo.parent,bdo.prediction,bdo.frequency);
	}

	
	public void loadFromFile(String filepath)
	{

		Vector<String> lines=new Vector<String>();
		String line="";
		BufferedReader br = null;

		try {
			// A missing file is logged and leaves lines empty, so nothing is inserted.
			br = new BufferedReader(new FileReader(filepath));
			try {
				while( (line = br.readLine()) != null)
				{
					lines.add(line);
				}
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			Log.e("Not found ","File not found .");
			e.printStackTrace();
		}
		 finally{
				if(br!=null)
				{
					try {
						br.close();
					} catch (IOException e) {
						
						e.printStackTrace();
					}
				}
			}		
		
		String[] tmp;
		int i=0;
		for(String s:lines)
		{
			tmp=s.split(",");
			// Reading stops at the first line with fewer than three fields, so every later line is
			// skipped too.
			if(tmp.length<3) break;
			i++;
			String parent=tmp[0];			
			String word=tmp[0];
			
			// The stored prediction starts with the first field and adds the middle fields;
			// "i,want,5" gives parent "i", prediction "i want", frequency 5.
			for(int j=1;j<tmp.length-1;j++)
				word=word+" "+tmp[j];
			
			// A non-numeric last field throws here uncaught; rows added before it stay, because no
			// transaction is open.
			long freq=Long.parseLong(tmp[tmp.length-1]);				

			addRow(parent, word, freq);
			// Logs only every thousandth row.
			if(i%1000==0)
			Log.e("Added ",parent+" "+word+" "+String.valueOf(freq));

		
		}
		
		
	}
	
	public void loadUsingCSVFile(String filepath,double weight,double newweight)
	{

		Vector<String> lines=new Vector<String>();

		String line="";
		BufferedReader br = null;
		

		
		try
		{
			br = new BufferedReader(new FileReader(filepath));
			try {
				while((line=br.readLine())!=null)
				{
					lines.add(line);
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} catch (FileNotFoundException e1) {
			Log.e("Not found ","File not found .");
			e1.printStackTrace();
		}
		finally
		{
			if(br!=null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		String[] tmp;
		Cursor cursor=null;
		// All reads and writes share one transaction. An exception such as an unparsable count or
		// a line without a comma skips setTransactionSuccessful, so endTransaction rolls back
		// every change and the exception reaches the caller. Failures inside addRow and updateRow
		// are swallowed and do not roll back.
		db.beginTransaction();
		try
		{
			for(String s: lines)
			{
				
				// Lines starting with % are headers
				if(s.startsWith("%")) continue;
				tmp=s.split(",");
				
				// The last word of the first field is the prediction. For "i want" that is "want",
				// and the parent is what comes before it, trimmed, "i".
				String prediction=tmp[0].split(" ")[tmp[0].split(" ").length-1];
				// A one-word first field leaves an empty parent.
				String parent= tmp[0].substring(0, tmp[0].lastIndexOf(prediction)).trim();
				Log.e("Multigram read ", tmp[0]+" "+tmp[1]);
				
				// Bound ? arguments are used here, so unlike the other queries no quote doubling
				// is needed.
				cursor=db.query(TABLE_NAME, 
						  new String[]{PREDICTION,FREQUENCY},
						  PARENT+"= ? and "+PREDICTION+" = ?", 
						  new String[]{parent,prediction},
						  null, 
						  null, 
						  null);
				cursor.moveToFirst();
				// A new pair gets 1 + newweight × count. An existing pair gets newweight × count +
				// 1 + old × weight, truncated to long; weight 0.5, newweight 2, old 10 and count 3
				// give 6 + 1 + 5 = 12.
				if(cursor.isAfterLast())
				{
					addMultigram( parent,  prediction,(long)( 1+newweight*Integer.parseInt(tmp[1])));
				}
				else
				{
					updateMultigram( parent,  prediction,(long) (newweight*Integer.parseInt(tmp[1])+1+cursor.getLong(1)*weight));
				}
				cursor.close();
			
				
				
			}
			
			db.setTransactionSuccessful();
		}
		finally
		{
			if(cursor!=null) cursor.close();
			db.endTransaction();
		}

		
		
	}
	public void exportAsCSV(String filepath)
	{
		BufferedWriter bw=null;

		// All rows are read before the file is opened.
		ArrayList<ArrayList<Object>> alaao=getAllRowsAsArrays();
		String str="";
		try
		{			
			File file=new File(filepath);
			// FileWriter truncates an existing file, so earlier contents are replaced.
			if(!file.exists()) file.createNewFile();
			bw=new BufferedWriter(new FileWriter(file));

			// The leading % lets loadUsingCSVFile recognise and skip this header on re-import.
			// Each row after it is written as multigram,frequency, the multigram being parent and prediction.
			str="%Multigram,Frequency,Enabled";
			bw.write(str);
			bw.newLine();

			for(ArrayList<Object> a:alaao)
			{
				// Trimming drops the leading space when parent is empty. loadUsingCSVFile splits
				// the joined text at its last word, so it gets back the same pair whenever the
				// prediction is one word.
				str=(a.get(0).toString()+" "+a.get(1).toString()).trim()+","+a.get(2).toString();
				bw.write(str);
				bw.newLine();
			}
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(bw!=null)
			{
				try {
					bw.flush();
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public long getMaxFrequency()
	{
		Cursor cursor= null;
		try
		{

			 cursor = db.query(TABLE_NAME, 
					  new String[]{" MAX("+FREQUENCY+") "}, null, 
					  null, 
					  null, 
					  null, 
					  null);

			  // Reads the largest FREQUENCY value the aggregate returns.
			  cursor.moveToFirst();
			  if(cursor.isAfterLast()) {
				  return 0;
			  }
			 
			  else
				  return cursor.getLong(0);
		}
		finally
		{
			if(cursor!=null) cursor.close();
		}
		
	}
	
	public void loadUsingTextFile(String filepath,double weight,double newweight)
	{
		BufferedReader br=null;
		Vector<String> lines=new Vector<String>();
		String line="";
		Cursor cursor=null;
		
		
		try
		{

			br = new BufferedReader(new FileReader(filepath));
			try {
				while((line=br.readLine())!=null)
				{
					lines.add(line);
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} catch (FileNotFoundException e1) {
			Log.e("Not found ","File not found .");
			e1.printStackTrace();
		}
		finally
		{
			if(br!=null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String[] tmp;
		HashMap<String,String> map=new HashMap<String,String>();
		for(String s: lines)
		{
			// Words are split on single spaces, and pairs never span two lines.
			tmp=s.split(" ");
			for(int j=0;j<tmp.length-1;j++)
			{
				String bigram=tmp[j].toLowerCase().replaceAll("[^a-z]", "")+" "+tmp[j+1].toLowerCase().replaceAll("[^a-z]", "");
				// A pair is skipped only when both words become empty. If one side is empty, the
				// other word is stored with an empty parent.
				if(bigram.trim().length()<=0) continue;
				if(map.containsKey(bigram))
				{
					map.put(bigram, String.valueOf(Integer.parseInt(map.get(bigram))+1));
				}
				else
				{					
					map.put(bigram, String.valueOf(1));
				}
			}
		}
		Set<String> keys=map.keySet();
		String prediction,parent;
		db.beginTransaction();
		
		try
		{
			for(String s: keys)
			{
				Log.e("Bigram read ", s+" "+map.get(s));
				
				prediction=s.split(" ")[s.split(" ").length-1];
				// The parent is the text before the last occurrence of the prediction, so "go go"
				// gives parent "go".
				parent= s.substring(0, s.lastIndexOf(prediction)).trim();
				
				cursor=db.query(TABLE_NAME, 
						  new String[]{PREDICTION,FREQUENCY},
						  PARENT+"= ? and "+PREDICTION+" = ?", 
						  new String[]{parent,prediction},
						  null, 
						  null, 
						  null);
				cursor.moveToFirst();
				if(cursor.isAfterLast())
				{
					addMultigram( parent,  prediction,(long)( 1+newweight*Integer.parseInt(map.get(s))));		
					
				}
				else
				{					
					updateMultigram( parent,  prediction,(long) (newweight*Integer.parseInt(map.get(s))+1+cursor.getLong(1)*weight));
					
				}
				cursor.close();

				
			}
			db.setTransactionSuccessful();
		}
		catch(Exception e)
		{
			Log.e("Not updated ","Problem in adding words to DB");
			e.printStackTrace();
		}
		finally
		{
			if(cursor!=null) cursor.close();
			db.endTransaction();
		}

	}
	
	public int getChildCount(int group)
	{
		// Groups 0 to 25 map to the letters a to z; group 2 counts predictions starting with c.
		// SQLite LIKE ignores ASCII case, so uppercase initials count too.
		if(group<0 || group >25) return -1;
		int count=0;
		char k=(char)(group+(int)('a'));
		Cursor cursor=null;
		try
		{
			cursor = db.query(TABLE_NAME, 
			  new String[]{" COUNT(*) "}, 
			  PREDICTION+" LIKE '"+k+"%'", 
			  null, 
			  null, 
			  null, 
			  null);
			
			cursor.moveToFirst();
			if(!cursor.isAfterLast())
			{
				count=cursor.getInt(0);
			}

		}
		
		finally
		{
			if(cursor!=null) cursor.close();
		}

		
		
		return count;	
		
	}
	/**
	 * 
	 * @param group
	 * @param child
	 * @param mode 1 - Frequency waali
	 * @param mode 2 - Alphabetical
	 * @param mode 3 - Length waali
	 * @return Returns the child-th (0 based) word in group-th (0 based) group
	 */
	WordDictionaryObject GetChild(int group,int child,int mode)
	{
		// Counts rows, not distinct words, so a prediction stored under several parents appears
		// once per row. The group, child and mode checks each return null before any query runs.
		String orderby = null;
		
		if(group<0 || group>25) 
			{
				Log.e("Invalid usage", "wrong group number");
				return null;
			}
		if(child>=getChildCount(group))
			{
				Log.e("Invalid usage", "child number greater than total number");
				return null;
			}
		switch(mode)
		{
			case 1 :
				orderby=FREQUENCY+" DESC, "+PREDICTION+" ASC ";
				break;
			case 2 :
				orderby=PREDICTION+" ASC ";
				break;
			case 3 :
				orderby="LENGTH("+PREDICTION+") ASC, "+PREDICTION+" ASC ";
				break;
			default :
				{
					Log.e("Invalid usage", "Invalid mode argument");
					return null;
				}
		}

		char k=(char)(group+(int)('a'));
		Cursor cursor=null;
		WordDictionaryObject wdo=null;
		
		try
		{

			cursor = db.query(TABLE_NAME, 
			  new String[]{PREDICTION,FREQUENCY}, 
			  PREDICTION+" LIKE '"+k+"%'", 
			  null, 
			  null, 
			  null, 
			  orderby);
			
			// A position past the end leaves the cursor after the last row, which the check below
			// turns into a null result.
			cursor.moveToPosition(child);
			
			if(!cursor.isAfterLast())
			{
				wdo=new WordDictionaryObject(cursor.getString(0),cursor.getLong(1));
			}
		}
		finally
		{
			if(cursor!=null) cursor.close();
		}

		
		return wdo;		
	}

}

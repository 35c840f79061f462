/*
 * Selects screw records from a manufacturer template database by applying field criteria one after
 * another. addDatabase puts the parts listed under ID 1001 into a master IndexSet. selectByFields
 * turns an optional screw type plus parallel field, value and strategy arrays into SearchCriterion
 * levels, and each level narrows the records chosen by the level before it. An Index sorts records
 * by one field and groups equal values into blocks, so each level picks one whole block: the exact
 * value, the nearest, the nearest at or below, or the nearest at or above. findScrew separately
 * picks the smallest, largest or middle record of an array by one field.
 */
package com.dranora.ortho.trauma.screws;

import com.dranora.env.typelists.ScrewType;
import com.dranora.ortho.manufacturer.MfrTemplateDB;
import com.dranora.ortho.trauma.TraumaDBRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public class ScrewDatabase {
	
	/**
	 * Per-field strategies for selectByFields; any other value falls to exact matching in
	 * IndexSet.selectByFields.
	 */
	public static final int MATCH_BELOW = -1;
	public static final int MATCH_EXACT = 0;
	public static final int MATCH_CLOSEST = 1;
	public static final int MATCH_ABOVE = 2;
	
	/**
	 * Selection modes for findScrew.
	 */
	public static final int SMALLEST = 100;
	public static final int LARGEST = 101;
	public static final int MEDIAN = 102;
	
	/**
	 * When true, every criterion's getMatchType reports MATCH_EXACT whatever strategy was
	 * requested.
	 */
	private static final boolean FORCE_EXACT = false;
	
	/**
	 * Set by addDatabase and released by dispose; its Index cache is filled lazily on the first
	 * select for each field.
	 */
	private transient IndexSet mMasterIndexes;
	
	public ScrewDatabase(MfrTemplateDB db) {
		addDatabase(db);
	}
	
	public ScrewDatabase() {
		
	}
	
	/**
	 * The pair count is the shorter of fieldIDs and values, plus one for a real screw type, which
	 * becomes level 0 and matches its code exactly. matchStrategy is indexed in step with
	 * fieldIDs, so it must be at least that long. Example: a type plus fields {10301, 10302} gives
	 * three levels: type, then 10301, then 10302. With no fields and no type the result is an
	 * empty array.
	 */
	public TraumaDBRecord[] selectByFields(ScrewType type, int[] fieldIDs, float[] values, int[] matchStrategy) {
		assert(fieldIDs.length == values.length);
		int pairs = fieldIDs.length <= values.length ? fieldIDs.length : values.length;
		// NONE and NOT_SET are treated the same as null, adding no type level.
		final boolean includeScrewType = (type != null && type != ScrewType.NONE && type != ScrewType.NOT_SET);
		if (includeScrewType) pairs++;
		if (pairs > 0) {
			final SearchCriterion[] searchItems = new SearchCriterion[pairs];
			if (includeScrewType) {
				// 10300 is the screw type field
				searchItems[0] = new SearchCriterion(10300, type.getCode(), MATCH_EXACT, true);
				for (int i = 1; i < pairs; i++) searchItems[i] = new SearchCriterion(fieldIDs[i - 1], values[i - 1], matchStrategy[i - 1], false);
			} else {
				for (int i = 0; i < pairs; i++) searchItems[i] = new SearchCriterion(fieldIDs[i], values[i], matchStrategy[i], false);
			}
			return mMasterIndexes.select(0, searchItems);
		} else {
			return new TraumaDBRecord[0];
		}
	}
	
	/**
	 * Replaces any earlier master index instead of merging into it; a part list entry that is not
	 * a TraumaDBRecord throws ClassCastException at the cast.
	 */
	protected void addDatabase(MfrTemplateDB db) {
		final ArrayList list = new ArrayList();
		final Vector screwList = db.getPartList(1001);
		for (Iterator i = screwList.iterator(); i.hasNext();) {
			list.add((TraumaDBRecord) i.next()); // Add the screw to the master list
		}
		final TraumaDBRecord[] records = new TraumaDBRecord[list.size()];
		list.toArray(records);
		mMasterIndexes = new IndexSet(records);
	}
	
	/**
	 * Sorts the caller's array in place, ascending by the field measure. For the three modes the
	 * array must not be empty, and any other searchType returns null. MEDIAN takes index length/2:
	 * with 4 records that is index 2, the larger of the two middle values.
	 */
	public TraumaDBRecord findScrew(TraumaDBRecord[] records, int recordField, int searchType) {
		// Sort by the given field
		Arrays.sort(records, new ScrewComparator(recordField));
			
		TraumaDBRecord matchingRecord = null;
		if (searchType == SMALLEST) {
			matchingRecord = records[0];
		} else if (searchType == LARGEST) {
			matchingRecord = records[records.length - 1];			
		} else if (searchType == MEDIAN) {
			matchingRecord = records[records.length/2];	 // integer division, so in the case of an even # will take record below the middle		
		}
		
		return matchingRecord;
	}

	public void dispose() {
		if (mMasterIndexes != null) {
			mMasterIndexes.clear();
			mMasterIndexes = null;
		}
	}
	
	/**
	 * Float.compare places NaN measures after every number, so a NaN record can end up as LARGEST.
	 */
	private static class ScrewComparator implements Comparator {
		int mComparisonField;
		
		private ScrewComparator(int comparisonField) {
			super();
			mComparisonField = comparisonField;
		}
		
		public int compare(Object o1, Object o2) {
			return Float.compare(((TraumaDBRecord) o1).getFieldMeasureAsFloat(mComparisonField), 
								((TraumaDBRecord) o2).getFieldMeasureAsFloat(mComparisonField));
		}
	}
	
	/**
	 * One search level; useCode makes the Index read the raw field code through getField instead
	 * of getFieldMeasureAsFloat.
	 */
	public static class SearchCriterion {
		
		private Integer mField;
		private float mValue;
		private int mMatchType;
		private boolean mUseCode;
		
		public SearchCriterion(int field, float val, int matchType, boolean useCode) {
			super();
			mField = new Integer(field);
			mValue = val;
			mMatchType = matchType;
			mUseCode = useCode;
		}
		
		protected final Integer getField() {
			return mField;
		}
		
		protected final float getValue() {
			return mValue;
		}
		
		protected final int getMatchType() {
			return (FORCE_EXACT ? MATCH_EXACT : mMatchType);
		}
		
		protected final boolean useCode() {
			return mUseCode;
		}
		
	}
	
	/**
	 * An inclusive run of positions in the sorted list that all share one value.
	 */
	private static class BlockIndexRecord {

		public int mStartIndex;
		public int mEndIndex;
		public float mValue;
		
		public BlockIndexRecord(int startIndex, int endIndex, float value) {
			super();
			mStartIndex = startIndex;
			mEndIndex = endIndex;
			mValue = value;
		}
		
	}
	
	/**
	 * Ties compare as equal, so the stable Collections.sort keeps records with equal values in
	 * source order.
	 */
	protected static class IndexRecord implements Comparable {

		private TraumaDBRecord mRec;
		private float mThisVal;
		
		public IndexRecord(TraumaDBRecord rec, float val) {
			super();
			mRec = rec;
			mThisVal = val;
		}
		
		public int compareTo(Object other) {
			if (other == null || !(other instanceof IndexRecord)) throw new IllegalArgumentException("Can only compare to ScrewRecords but got: " + other);			
			return Float.compare(mThisVal, ((IndexRecord) other).mThisVal);
		}

		public float getVal() {
			return mThisVal;
		}
		
	}
	
	protected static class Index {

		private ArrayList mIndexList;
		private ArrayList mBlockIndex;
		
		/**
		 * Builds the sorted list and then a block list in ascending order. Example: values 5, 3,
		 * 7, 5 sort to 3, 5, 5, 7 and give the blocks 3 at [0,0], 5 at [1,2] and 7 at [3,3].
		 */
		public Index(Integer searchFieldID, TraumaDBRecord[] sourceList, boolean useCode) {
			mIndexList = new ArrayList();
			for (int i = 0; i < sourceList.length; i++) {
				final TraumaDBRecord rec = sourceList[i];
				final float val;
				if (useCode) {
					val = rec.getField(searchFieldID);
				} else {					
					val = rec.getFieldMeasureAsFloat(searchFieldID);
				}
				mIndexList.add(new IndexRecord(rec, val));
			}
			Collections.sort(mIndexList);
			
			// Go through the index list and get the start and end index
			// of range of values with the same value
			mBlockIndex = new ArrayList();
			// NaN is unequal to every value, so the first record always opens a block; a NaN value
			// also opens a new block each time it appears.
			double prevVal = Double.NaN;
			BlockIndexRecord bir = null;
			for (int i = 0; i < mIndexList.size(); i++) {
				final float recVal = ((IndexRecord) mIndexList.get(i)).getVal();
				if (recVal != prevVal) {
					bir = new BlockIndexRecord(i, i, recVal);
					prevVal = recVal;
					mBlockIndex.add(bir);
				} else {
					bir.mEndIndex = i;
				}
			}
		}
		
		/**
		 * Stops at the first block above testVal and keeps the smallest non-negative difference,
		 * which is the largest value not above testVal. If every block is above, the first block,
		 * the smallest value, is returned rather than nothing. With blocks 3, 5, 7: test 6 gives
		 * 5, and test 2 gives 3.
		 */
		public TraumaDBRecord[] getClosestBelow(float testVal) {
			final ArrayList selectedEntries = new ArrayList();
			if (mBlockIndex.size() > 0) {
				BlockIndexRecord selectedBlock = (BlockIndexRecord) mBlockIndex.get(0);
				double smallestDiff = Double.MAX_VALUE;
				for (Iterator i = mBlockIndex.iterator(); i.hasNext();) {
					final BlockIndexRecord currBlock = (BlockIndexRecord) i.next();
					final float diff = testVal - currBlock.mValue;
					if (diff < 0) break;
					if (diff < smallestDiff) {
						smallestDiff = diff;
						selectedBlock = currBlock;
					}
				}
				
				for (int k = selectedBlock.mStartIndex; k <= selectedBlock.mEndIndex; k++) {
					final IndexRecord rec = (IndexRecord) mIndexList.get(k);
					selectedEntries.add(rec.mRec);
				}
			}
			final TraumaDBRecord[] records = new TraumaDBRecord[selectedEntries.size()];
			return (TraumaDBRecord[]) selectedEntries.toArray(records);
		}

		/**
		 * The strict less-than keeps the earlier block on a tie, so with blocks 3 and 5 a test of
		 * 4 returns the records at 3.
		 */
		public TraumaDBRecord[] getClosest(float testVal) {
			final ArrayList selectedEntries = new ArrayList();
			if (mBlockIndex.size() > 0) {
				BlockIndexRecord selectedBlock = (BlockIndexRecord) mBlockIndex.get(0);
				double smallestDiff = Double.MAX_VALUE;
				for (Iterator i = mBlockIndex.iterator(); i.hasNext();) {
					final BlockIndexRecord currBlock = (BlockIndexRecord) i.next();
					final float diff = Math.abs(testVal - currBlock.mValue);
					if (diff < smallestDiff) {
						smallestDiff = diff;
						selectedBlock = currBlock;
					}
				}
				
				for (int k = selectedBlock.mStartIndex; k <= selectedBlock.mEndIndex; k++) {
					final IndexRecord rec = (IndexRecord) mIndexList.get(k);
					selectedEntries.add(rec.mRec);
				}
			}
			final TraumaDBRecord[] records = new TraumaDBRecord[selectedEntries.size()];
			return (TraumaDBRecord[]) selectedEntries.toArray(records);
		}

		/**
		 * Needs exact float equality with a block value; when none matches, the result is an empty
		 * array.
		 */
		public TraumaDBRecord[] getExact(float testVal) {
			final ArrayList selectedEntries = new ArrayList();
			if (mBlockIndex.size() > 0) {
				BlockIndexRecord selectedBlock = null;
				for (Iterator i = mBlockIndex.iterator(); i.hasNext();) {
					final BlockIndexRecord currBlock = (BlockIndexRecord) i.next();
					final float diff = Math.abs(testVal - currBlock.mValue);
					if (diff == 0) { 
						selectedBlock = currBlock;
						break;
					}
				}
				
				if (selectedBlock != null) {
					for (int k = selectedBlock.mStartIndex; k <= selectedBlock.mEndIndex; k++) {
						final IndexRecord rec = (IndexRecord) mIndexList.get(k);
						selectedEntries.add(rec.mRec);
					}
				}
			}
			final TraumaDBRecord[] records = new TraumaDBRecord[selectedEntries.size()];
			return (TraumaDBRecord[]) selectedEntries.toArray(records);
		}
		
		/**
		 * Picks the smallest value not below testVal. If every block is below it, the default last
		 * block, the largest value, is returned. With blocks 3, 5, 7: test 4 gives 5, and test 8
		 * gives 7.
		 */
		public TraumaDBRecord[] getClosestAbove(float testVal) {
			final ArrayList selectedEntries = new ArrayList();
			if (mBlockIndex.size() > 0) {
				BlockIndexRecord selectedBlock = (BlockIndexRecord) mBlockIndex.get(mBlockIndex.size() - 1);
				double smallestDiff = Double.MAX_VALUE;
				for (Iterator i = mBlockIndex.iterator(); i.hasNext();) {
					final BlockIndexRecord currBlock = (BlockIndexRecord) i.next();
					final float diff = currBlock.mValue - testVal;
					// blocks are ascending, so skip those still below the test value
					if (diff < 0) continue;
					if (diff < smallestDiff) {
						smallestDiff = diff;
						selectedBlock = currBlock;
					}
				}
				
				for (int k = selectedBlock.mStartIndex; k <= selectedBlock.mEndIndex; k++) {
					final IndexRecord rec = (IndexRecord) mIndexList.get(k);
					selectedEntries.add(rec.mRec);
				}
			}
			final TraumaDBRecord[] records = new TraumaDBRecord[selectedEntries.size()];
			return (TraumaDBRecord[]) selectedEntries.toArray(records);
		}
		
	}
	
	/**
	 * Holds a record array plus a cache of one Index per field ID, kept in a TreeMap keyed by
	 * Integer.
	 */
	protected static class IndexSet {
		
		private TreeMap mIndexes;
		private TraumaDBRecord[] mRecords;
		
		public IndexSet(TraumaDBRecord[] records) {
			super();
			mRecords = records;
			mIndexes = new TreeMap();
		}
		
		/**
		 * The assert is checked only when assertions are enabled, so an empty entries array
		 * otherwise fails with an array index exception.
		 */
		public TraumaDBRecord[] select(int entryN, SearchCriterion[] entries) {
			assert (entries.length > 0 && entryN < entries.length);
			return selectByFields(entryN, entries);
		}
				
		/**
		 * Nulls the slots of the array passed to the constructor, so the caller's array is emptied
		 * too.
		 */
		public void clear() {
			mIndexes.clear();
			for (int i = 0; i < mRecords.length; i++) mRecords[i] = null;
			mRecords = new TraumaDBRecord[0];
		}
		

		/**
		 * Gathers the distinct screw types of ID 1001 records in TreeSet order.
		 */
		public Set getScrewTypeSet() {
		     final TreeSet types = new TreeSet();
		   
		     for (int i = 0; i < mRecords.length; i++) {
		          final TraumaDBRecord rec = mRecords[i];
		     	  if(rec.getComponentID() == 1001) {
		   
		     	      final ScrewType type = rec.getScrewType();
		     	      types.add(type);
		          }
		     }
		     return (Set) types;
		}

		/**
		 * The cache is keyed by field ID alone, so the useCode flag only affects the Index built
		 * on the first request for that field.
		 */
		private TraumaDBRecord[] selectByFields(int levelN, SearchCriterion[] criteria) {
			final Integer key = criteria[levelN].getField();
			final float value = criteria[levelN].getValue();
			final int matchType = criteria[levelN].getMatchType();
					
			// Create the index and save it if it doesn't already exist
			final Index index;
			if (mIndexes.containsKey(key)) {
				index = (Index) mIndexes.get(key);
			} else {
				final boolean useCode = criteria[levelN].useCode();
				index = new Index(key, mRecords, useCode);
				mIndexes.put(key, index);
			}
			
			final TraumaDBRecord[] selected;
			switch(matchType) {
				case MATCH_BELOW:
					selected = index.getClosestBelow(value);
					break;
				case MATCH_CLOSEST:
					selected = index.getClosest(value);
					break;
				case MATCH_ABOVE:
					selected = index.getClosestAbove(value);
					break;
				default:
					selected = index.getExact(value);
					break;
			}
			// Recursion stops when the criteria run out or a level selects nothing. Each deeper
			// level gets a new IndexSet with an empty cache, built over the records just selected.
			levelN++;
			if (levelN < criteria.length && selected.length > 0) {
				final IndexSet subIndexes = new IndexSet(selected);
				return subIndexes.selectByFields(levelN, criteria);
			}
			return selected;
		}
		
	}
}

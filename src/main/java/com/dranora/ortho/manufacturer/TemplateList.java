package com.dranora.ortho.manufacturer;

import com.dranora.ortho.overlay.DisplayList;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * Maintains the list of templates loaded in the editorPanel.
 * 
 *
 */
public class TemplateList  {

	public TemplateList() {
	}
	/**
	 *  Outputs the object data of interest for general debuging in the form "["+head_label+"0:className]"
	 *  (Expects head_label to have it's label and a ":" and is attached withour parsing)
	 */
	public String inspectData(String head_label) {
		// With no display list set this returns the label followed by "null".
		if( mTemplates == null) return head_label+""+mTemplates;
		return mTemplates.inspectData(head_label);
	}

	/**
	 * Updates the figures displayed by all the templates.
	 *
	 * @param addTemplatesToPanel whether the templates created for this panel should be added to the EditorPanel
	 */
	public void updateFigures(boolean addTemplatesToPanel) {
		// The display list may hold items other than templates; only ProsthesisTemplate entries
		// are updated.
		if (mTemplates != null) {
			Iterator    i = mTemplates.iterator();
			while (i.hasNext()) {
				Object current = i.next();
				if(current instanceof ProsthesisTemplate){
					((ProsthesisTemplate)current).updateFigures(addTemplatesToPanel);
				}
			}
		}
	}
	public Iterator iterator(){
		// Safe to call before setDisplayList: the iterator then reports no elements.
		return new TemplateIterator(mTemplates);
	}
	/**
	 * Set the DisplayList that will be used to iterate over the templates
	 * @param templates 
	 */
	public void setDisplayList(DisplayList templates){
		mTemplates = templates;
	}
	
	private DisplayList mTemplates=null;
	
	
	/* ##################### START PRIVATE CLASS TemplateIterator ##################### */
	private static class TemplateIterator implements Iterator{
		/**
		 * Construct a TemplateIterator that will iterate over the templates in the DisplayList.
		 * @param templates the DisplayList whose templates will be iterated over
		 */
		public TemplateIterator(DisplayList templates){
			if(templates != null){
				mIter = templates.listIterator();
			}
		}
		/**
		 * Relies on hasNext having been called first; otherwise it skips non-templates and throws
		 * at the end of the list, or fails on a null list.
		 */
		public Object next(){
			Object nextItem;
			do{
				nextItem= mIter.next();
			}while(!(nextItem instanceof ProsthesisTemplate));
			return nextItem;
		}
		public boolean hasNext(){
			if(mIter == null ){
				return false;
			}
			Object nextItem; 
			// Non-template items are consumed while searching, so the underlying cursor moves past
			// them.
			while(mIter.hasNext()){
				nextItem= mIter.next();
				if(nextItem instanceof ProsthesisTemplate){
					// step back so the template is returned by next()
					mIter.previous();
					return true;
				}
			}
			return false;
		}
		public void remove(){
			// Must follow next(); hasNext moves the cursor back with previous(), after which the
			// list iterator's remove rules decide which element goes.
			mIter.remove();
		}
		ListIterator mIter;
	}
	/* ##################### END PRIVATE CLASS TemplateIterator ##################### */

}

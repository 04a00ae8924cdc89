/*
 * Wraps a MultipleData payload that pairs a list of Tags with a list of BambuserItem, each behind
 * its own getter and setter; both lists start null until set.
 */
package com.obretra.liveshow.datatype;

import com.obretra.liveshow.bean.BambuserItem;
import com.obretra.liveshow.bean.Tags;

import java.util.List;

public class BambuserListResult extends BaseResult {	
    
    private MultipleData info;


    public MultipleData getInfo() {
        return info;
    }


    public void setInfo(MultipleData info) {
        this.info = info;
    }


    /**
     * As a non-static inner class, a new instance needs an enclosing BambuserListResult, written
     * outer.new MultipleData().
     */
    public class MultipleData {
    	private List<Tags> system_tags;
        private List<BambuserItem> rooms_by_tags;
        public List<Tags> getSystem_tags() {
			return system_tags;
		}
		public void setSystem_tags(List<Tags> system_tags) {
			this.system_tags = system_tags;
		}
		public List<BambuserItem> getRooms_by_tags() {
			return rooms_by_tags;
		}
		public void setRooms_by_tags(List<BambuserItem> rooms_by_tags) {
			this.rooms_by_tags = rooms_by_tags;
		}
    }

}

/*
 * Wraps a MultipleData payload pairing a list of Tags with a list of BambuserInfo; this
 * MultipleData is a separate class from BambuserListResult.MultipleData despite the shared name.
 */
package com.obretra.liveshow.datatype;

import com.obretra.liveshow.bean.BambuserInfo;
import com.obretra.liveshow.bean.Tags;

import java.util.List;

public class MoreBambuserListResult extends BaseResult {	
    
    private MultipleData info;


    public MultipleData getInfo() {
        return info;
    }


    public void setInfo(MultipleData info) {
        this.info = info;
    }


    /**
     * As a non-static inner class, a new instance needs an enclosing MoreBambuserListResult,
     * written outer.new MultipleData().
     */
    public class MultipleData {
    	private List<Tags> system_tags;
        private List<BambuserInfo> more_rooms;
        public List<Tags> getSystem_tags() {
			return system_tags;
		}
		public void setSystem_tags(List<Tags> system_tags) {
			this.system_tags = system_tags;
		}
		public List<BambuserInfo> getMore_rooms() {
			return more_rooms;
		}
		public void setMore_rooms(List<BambuserInfo> more_rooms) {
			this.more_rooms = more_rooms;
		}
        
    }

}

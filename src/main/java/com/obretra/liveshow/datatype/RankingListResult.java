/*
 * Wraps a MultipleData payload whose only content is a list of RankingItem, reached as
 * getInfo().getRanking_list_by_type(); either step returns null until set.
 */
package com.obretra.liveshow.datatype;

import com.obretra.liveshow.bean.RankingItem;

import java.util.List;

/**
 * 获取排行榜信息
 */
public class RankingListResult extends BaseResult {	
    
    private MultipleData info;


    public MultipleData getInfo() {
        return info;
    }


    public void setInfo(MultipleData info) {
        this.info = info;
    }


    /**
     * As a non-static inner class, a new instance needs an enclosing RankingListResult.
     */
    public class MultipleData {
        private List<RankingItem> ranking_list_by_type;


        public List<RankingItem> getRanking_list_by_type() {
            return ranking_list_by_type;
        }


        public void setRanking_list_by_type(List<RankingItem> ranking_list_by_type) {
            this.ranking_list_by_type = ranking_list_by_type;
        }

    }


}

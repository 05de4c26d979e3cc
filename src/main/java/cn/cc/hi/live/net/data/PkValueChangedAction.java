/*
 * Score update for one PK id, with value, mid, sid and top gifters for each of the two sides.
 */
package cn.cc.hi.live.net.data;

import java.util.List;

public class PkValueChangedAction {

    public int pk_id;

    public PkValueInfo from_info;

    public PkValueInfo target_info;

    public class PkValueInfo {

        public int value;

        public long mid;

        public long sid;

        public List<TopGifter> top_gifters;
    }
}

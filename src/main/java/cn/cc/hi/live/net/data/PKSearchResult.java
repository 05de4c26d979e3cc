/*
 * Wraps the PKUser entries returned by a PK member search.
 */
package cn.cc.hi.live.net.data;

import java.util.List;

public class PKSearchResult {

    public List<PKUser> members;
}

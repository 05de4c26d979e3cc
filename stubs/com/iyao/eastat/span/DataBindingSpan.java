// Stand-in for EAST's com.iyao.eastat.span.DataBindingSpan (EAST @-mention library, not served by
// any registry): marks a span whose text is one unit (a mention), moved over and deleted whole.
package com.iyao.eastat.span;

public interface DataBindingSpan {
}

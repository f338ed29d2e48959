// Stand-in for the Baidu search SDK's PoiDetailResult, not the vendor's code. The stand-in
// PoiSearch has no detail search, so none is ever delivered.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}

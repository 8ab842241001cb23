// Stand-in for the Baidu POI search SDK (a server): a result type the app only names as a listener
// parameter; the stand-in search never returns one.
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}

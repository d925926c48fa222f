/*
 * Builds a list-query request whose constructor gives every field a default, after which callers
 * change values through the public fields or the accessors and add filter entries one at a time. A
 * new request starts with one default sort entry and an empty user-data object.
 */
package Jsonrequest;

import java.util.ArrayList;
import java.util.List;

public class  ElencoEstrazionireq {
  public List<ElencoEstrazioniSortreq> sort;
  public boolean requireTotalCount;
  public String searchOperation;
  public String searchValue;
  public List<Object> filter;
  public int skip;
  public int take;
  public ElencoEstrazioniUserDatareq userdata;

  /**
   * Each instance gets its own filter and sort lists, so adding to one request's lists never
   * affects another request.
   */
  public ElencoEstrazionireq (){
    filter = new ArrayList<>();
    sort =  new ArrayList<>();
    requireTotalCount = true;
    searchOperation = "contains";
    searchValue = null;
    skip = 0;
    take = 10;
    userdata =  new ElencoEstrazioniUserDatareq ();
    sort.add ( new ElencoEstrazioniSortreq ());
  }

  public List<ElencoEstrazioniSortreq> getSort() {
    return sort;
  }

  public void setSort(List<ElencoEstrazioniSortreq> sort) {
    this.sort = sort;
  }

  public boolean isRequireTotalCount() {
    return requireTotalCount;
  }

  public void setRequireTotalCount(boolean requireTotalCount) {
    this.requireTotalCount = requireTotalCount;
  }

  public String getSearchOperation() {
    return searchOperation;
  }

  public void setSearchOperation(String searchOperation) {
    this.searchOperation = searchOperation;
  }

  public String getSearchValue() {
    return searchValue;
  }

  public void setSearchValue(String searchValue) {
    this.searchValue = searchValue;
  }

  public int getSkip() {
    return skip;
  }

  public void setSkip(int skip) {
    this.skip = skip;
  }

  public int getTake() {
    return take;
  }

  public void setTake(int take) {
    this.take = take;
  }

  public ElencoEstrazioniUserDatareq getUserdata() {
    return userdata;
  }

  public void setUserdata(ElencoEstrazioniUserDatareq userdata) {
    this.userdata = userdata;
  }

  public List<Object> getFilter() {
    return filter;
  }

  /**
   * Replaces the whole list, so entries added earlier through addFilter are dropped.
   */
  public void setFilter(List<Object> filter) {
    this.filter = filter;
  }
  /**
   * Appends to whatever list filter holds at the time. After setFilter(null) this throws
   * NullPointerException, and after setFilter(other) the entries go into the caller's list.
   */
  public void  addFilter(Object args){
    this.filter.add(args);
  }
}

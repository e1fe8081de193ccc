// Stand-in for the old Tencent LBS search SDK's SearchParam (com.tencent.lbssearch.object.param); not
// the vendor's code.
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

/**
 * A POI search: keyword, one boundary (the last one given counts: a city Region or a Nearby circle)
 * and the page wanted (from 0).
 */
public class SearchParam {

    /** Where to search; Region or Nearby. */
    public interface Boundary {
    }

    /** All of a city. */
    public static class Region implements Boundary {
        public String city;

        public Region() {
        }

        public Region poi(String city) {
            this.city = city;
            return this;
        }
    }

    /** A circle of r meters around a point. */
    public static class Nearby implements Boundary {
        public Location point;
        public int r = 1000;

        public Nearby() {
        }

        public Nearby point(Location point) {
            this.point = point;
            return this;
        }

        public Nearby r(int r) {
            this.r = r;
            return this;
        }
    }

    public String keyword;
    public Boundary boundary;
    public int pageIndex;
    public int pageSize = 10;

    public SearchParam() {
    }

    public SearchParam keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SearchParam boundary(Boundary boundary) {
        this.boundary = boundary;
        return this;
    }

    public SearchParam page_index(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public SearchParam page_size(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }
}

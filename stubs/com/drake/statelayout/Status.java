// Stand-in for StateLayout (com.drake.statelayout): the state a StateLayout shows.
package com.drake.statelayout;

public enum Status {
    LOADING, EMPTY, ERROR, CONTENT
}

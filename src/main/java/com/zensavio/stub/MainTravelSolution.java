package com.zensavio.stub;

/**
 * A travel solution of the main screen's list.
 */
public class MainTravelSolution {
}

/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.game.adaptar;

public final class AdapterUtils {

}

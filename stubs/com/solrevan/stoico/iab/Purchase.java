/*
 * Part of the billing stand-in (see IabHelper): an owned item. The stand-in never makes one.
 */
package com.solrevan.stoico.iab;

public class Purchase {
}

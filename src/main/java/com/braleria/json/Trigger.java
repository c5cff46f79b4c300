/*
 * Empty class that declares no fields or methods.
 */
package com.braleria.json;

public class Trigger {
}

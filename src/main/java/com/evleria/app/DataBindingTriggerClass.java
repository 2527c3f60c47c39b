/*
 * Empty public class with no fields or methods.
 */
package com.evleria.app;

public class DataBindingTriggerClass {}

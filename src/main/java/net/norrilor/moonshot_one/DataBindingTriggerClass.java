package net.norrilor.moonshot_one;

/**
 * Empty marker class.
 */
public class DataBindingTriggerClass {
}

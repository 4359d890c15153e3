/*
 * Deprecated subclass of BaseHelper that adds no members.
 */
package app.legacy;

@Deprecated
public class LegacyHelper extends base.BaseHelper {}

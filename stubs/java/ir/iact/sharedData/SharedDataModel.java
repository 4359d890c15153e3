// Stand-in for the preferences library ir.iact.sharedData (not served): the marker interface that
// preference interfaces such as SharedModel extend.
package ir.iact.sharedData;

public interface SharedDataModel {
}

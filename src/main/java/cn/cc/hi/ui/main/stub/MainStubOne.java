/*
 * Declares an empty class that has no fields, methods or behavior.
 */
package cn.cc.hi.ui.main.stub;

public class MainStubOne {
}

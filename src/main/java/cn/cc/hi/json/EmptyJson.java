/*
 * Class with no fields, so Gson mapping JSON into it keeps no values.
 */
package cn.cc.hi.json;

public class EmptyJson {

}

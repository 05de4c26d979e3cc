/*
 * Declares no fields or methods, so instances carry no state.
 */
package cn.cc.hi.json.config;

public class Config {

}

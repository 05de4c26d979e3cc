/*
 * Has no fields; stands for a response whose body carries no data to read.
 */
package cn.cc.hi.live.net.data;

public class EmptyResponse {
}

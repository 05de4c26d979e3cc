/*
 * Declares an empty interface with no members, so implementing it adds no methods.
 */
package cn.cc.hi.common.deviceid;

public interface DeviceIdSource {
}

/*
 * Declares an empty public interface with no methods or constants.
 */
package cn.com.miralor.dao;

public interface OMFactory {
}

/*
 * Checked exception that carries only a message, passed to Exception.
 */
package cn.cc.hi.common.network.custom.exception;

public class ErrorMessageException extends Exception {

    public ErrorMessageException(String e){
        super(e);
    }
}

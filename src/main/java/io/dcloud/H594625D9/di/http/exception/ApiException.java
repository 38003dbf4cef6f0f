/*
 * Checked exception that carries a message and a string code; the one-argument constructor leaves
 * the code as an empty string, and both constructors copy the message into ErrorMessage.
 */
package io.dcloud.H594625D9.di.http.exception;

//Throws class for error request
public class ApiException extends Exception {

    private String code = "";
    private String ErrorMessage;

    public ApiException(String msg) {
        super(msg);
        this.ErrorMessage = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ApiException(String msg, String code) {
        super(msg);
        this.code = code;
        this.ErrorMessage = msg;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    /**
     * Only the ErrorMessage copy changes here; getMessage() keeps returning the text given to the
     * constructor.
     */
    public void setErrorMessage(String errorMessage) {
        this.ErrorMessage = errorMessage;
    }
}

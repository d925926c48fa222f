/*
 * Carries redirect, exception, return and wait flags, a redirect location, an exception message
 * and an Instance object, each as a private property with plain accessors.
 */
package Liveobject;

public class DettaglioEsportazione {
    /**
     * Every flag is a boxed Boolean, so each may be null when unset. Testing one directly in an if
     * unboxes it and throws NullPointerException on null.
     */
    private Boolean IsRedirect;
    private String ExceptionMessage;
    private String RedirectLocation;
    /**
     * The field has the same name as its type. In expressions Instance means this field; in type
     * positions it means the class.
     */
    private Instance Instance;
    private Boolean HasException;
    private Boolean NoWait;
    private Boolean ReturnValue;

    public Boolean getIsRedirect() {
        return IsRedirect;
    }

    public void setIsRedirect(Boolean IsRedirect) {
        this.IsRedirect = IsRedirect;
    }

    public String getExceptionMessage() {
        return ExceptionMessage;
    }

    public void setExceptionMessage(String ExceptionMessage) {
        this.ExceptionMessage = ExceptionMessage;
    }

    public String getRedirectLocation() {
        return RedirectLocation;
    }

    public void setRedirectLocation(String RedirectLocation) {
        this.RedirectLocation = RedirectLocation;
    }

    public Instance getInstance() {
        return Instance;
    }

    public void setInstance(Instance Instance) {
        this.Instance = Instance;
    }

    public Boolean getHasException() {
        return HasException;
    }

    public void setHasException(Boolean HasException) {
        this.HasException = HasException;
    }

    public Boolean getNoWait() {
        return NoWait;
    }

    public void setNoWait(Boolean NoWait) {
        this.NoWait = NoWait;
    }

    public Boolean getReturnValue() {
        return ReturnValue;
    }

    public void setReturnValue(Boolean ReturnValue) {
        this.ReturnValue = ReturnValue;
    }
}

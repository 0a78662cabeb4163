package com.inet.gwt.common.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * This exception is thrown in case of an illegal state/argument in the server implementation.
 *
 *
 */
public class ModuleException extends Exception implements IsSerializable {

    /**
     * Returned by getLocalizedMessage; stays null after the empty constructor.
     */
    private String localizedMessage;

    /**
     * Empty constructor for serialization
     */
    public ModuleException() {
    }

    /**
     * Creates a new exception without a cause
     *
     * @param message the message
     */
    public ModuleException( String message ) {
        super( message );
        // Plain-message form: the localized text equals the message and holds no trace.
        localizedMessage = message;
    }

    /**
     * Creates a new exception with the given cause
     *
     * @param cause the exception that was causing the current exception
     */
    public ModuleException( Throwable cause ) {
        super( cause );
        // With only a cause, Throwable sets the message to cause.toString(), so the first line
        // shows the cause's class name twice.
        setMessage( cause );
    }

    /**
     * Creates a new exception
     *
     * @param message the message
     * @param cause the exception that was causing the current exception
     */
    public ModuleException( String message, Throwable cause ) {
        super( message, cause );
        setMessage( cause );
    }

    /**
     * Sets the local message.
     *
     * @param cause the exception that was causing the current exception
     */
    private void setMessage( Throwable cause ) {
        // Lists the cause's class, message and stack frames, then the class and frames of the
        // cause's own cause. Deeper causes are left out. cause must not be null.
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] element = cause.getStackTrace();
        sb.append( cause.getClass().getName() );
        if( getMessage() != null && !getMessage().isEmpty() ) {
            sb.append( " : " ).append( getMessage() );
        }
        sb.append( "\n" );
        for( int i = 0; i < element.length; i++ ) {
            StackTraceElement stackTraceElement = element[i];
            sb.append( "\t" ).append( stackTraceElement.toString() ).append( "\n" );
        }
        if( cause.getCause() != null ) {
            StackTraceElement[] causingElement = cause.getCause().getStackTrace();
            sb.append( "Caused by: " ).append( cause.getCause().getClass().getName() ).append( "\n" );
            for( int i = 0; i < causingElement.length; i++ ) {
                StackTraceElement stackTraceElement = causingElement[i];
                sb.append( "\t" ).append( stackTraceElement.toString() ).append( "\n" );
            }
        }
        localizedMessage = sb.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLocalizedMessage() {
        return localizedMessage;
    }

}

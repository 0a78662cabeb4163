package com.inet.gwt.common.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

public class ModuleExceptionTest {

    @Test
    public void localizedMessageIsTheMessageOrTheTraceOfTheCause() {
        assertEquals( "plain", new ModuleException( "plain" ).getLocalizedMessage() );
        IOException cause = new IOException( "disk", new IllegalStateException( "state" ) );
        String text = new ModuleException( "failed", cause ).getLocalizedMessage();
        assertTrue( text, text.startsWith( "java.io.IOException : failed\n\tcom.inet.gwt.common.shared.ModuleExceptionTest." ) );
        assertTrue( text, text.contains( "\nCaused by: java.lang.IllegalStateException\n\t" ) );
    }
}

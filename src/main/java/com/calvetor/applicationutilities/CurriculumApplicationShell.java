/*
 * Application shell that passes localhost and port 4444 to the base shell's event handler setup.
 */
package com.calvetor.applicationutilities;

import com.calvetor.ui.Splash;

public class CurriculumApplicationShell extends ApplicationShell {

    public CurriculumApplicationShell(Splash splash, Registration registration, String filename){
        super(splash, registration, filename, "localhost", 4444);
    }

}

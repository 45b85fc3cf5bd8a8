/* Stand-in for Sony Ericsson's application manager (com.sonyericsson.ams): one installed application. */
package com.sonyericsson.ams;

public class Application {
    private final String id;

    Application(String id) {
        this.id = id;
    }

    public void start() {
        System.out.println("ApplicationManager: start " + id);
        ApplicationManager.started.addElement(id);
    }
}

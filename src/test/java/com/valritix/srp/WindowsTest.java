/*
 * Drives the UPGGeneratorGUI and GeneratorForApi frames on the Swing event thread against a
 * SignInServer process, pressing their button or Enter for each user. Components are located by
 * find in depth-first order, so field and area indexes depend on how the frames nest them. Field 0
 * takes the service URL, 1 the login and 2 the password. Area 2 is read as the request sent and
 * area 3 as the reply.
 */
package com.valritix.srp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valritix.srp.mac.GetNetworkAddress;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Runs the two windows as a user does, under a display (Xvfb without one).
 */
class WindowsTest {

    @Test
    void upgWindowLogsIn() throws Exception {
        try (StandIn server = new StandIn("olga:pass:ext", "ivan:secret")) {
            // invokeAndWait rethrows a failed assertion wrapped in InvocationTargetException, so
            // the test still fails.
            SwingUtilities.invokeAndWait(() -> {
                UPGGeneratorGUI frame = new UPGGeneratorGUI();
                List<JTextField> fields = find(frame, JTextField.class);
                List<JTextArea> areas = find(frame, JTextArea.class);
                fields.get(0).setText(server.url("/upg/upg"));

                // a 2048-bit user with the box ticked, by Go
                fields.get(1).setText("olga");
                fields.get(2).setText("pass");
                // The first button found is clicked; the comment above calls it Go.
                find(frame, JButton.class).get(0).doClick();
                assertTrue(areas.get(3).getText().contains("loginResponse"), areas.get(3).getText());

                // a 1024-bit user without it, by Enter in Password
                fields.get(1).setText("ivan");
                fields.get(2).setText("secret");
                // ivan is held as a 1024-bit user, so the first check box is cleared before his
                // login.
                find(frame, JCheckBox.class).get(0).setSelected(false);
                // The event is not posted to the queue: each key listener of the password field is
                // called directly with a KEY_PRESSED Enter.
                KeyEvent enter = new KeyEvent(fields.get(2), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
                for (KeyListener listener : fields.get(2).getKeyListeners()) {
                    listener.keyPressed(enter);
                }
                assertTrue(areas.get(3).getText().contains("loginResponse"), areas.get(3).getText());
                // The request must carry the new login, not olga's from the first run.
                assertTrue(areas.get(2).getText().contains("<upg:userLogin>ivan</upg:userLogin>"));
                frame.dispose();
            });
        }
    }

    @Test
    void restWindowLogsInEveryKind() throws Exception {
        // Read before the window runs, so the expected value is the same comma-joined MAC list the
        // login request must carry.
        String macs = GetNetworkAddress.GetAddress("mac");
        // One user of each password kind; the kind after the second colon only tells the server
        // what to hold, so the loop below splits out just login and password.
        try (StandIn server = new StandIn("ivan:секрет", "petr:pw:sha", "anna:pw:shasalt", "olga:pass:ext")) {
            SwingUtilities.invokeAndWait(() -> {
                GeneratorForApi frame = new GeneratorForApi();
                List<JTextField> fields = find(frame, JTextField.class);
                List<JTextArea> areas = find(frame, JTextArea.class);
                fields.get(0).setText(server.url("/api"));
                for (String user : new String[] {"ivan:секрет", "petr:pw", "anna:pw", "olga:pass"}) {
                    fields.get(1).setText(user.split(":")[0]);
                    fields.get(2).setText(user.split(":")[1]);
                    find(frame, JButton.class).get(0).doClick();
                    assertTrue(areas.get(3).getText().contains("success"), user + ": " + areas.get(3).getText());
                }
                // After the loop, area 2 holds the login request. Each of the four proof names
                // must appear with a lowercase-hex value; (?s) lets .* span line breaks.
                String loginRequest = areas.get(2).getText();
                for (String proof : new String[] {"passwordData", "passwordDataSHA", "passwordDataSHASalt", "passwordDataExt"}) {
                    assertTrue(loginRequest.matches("(?s).*\"" + proof + "\" : \"[0-9a-f]+\".*"), proof);
                }
                assertTrue(loginRequest.contains("\"macs\" : \"" + macs + "\""), loginRequest);
                assertTrue(!fields.get(3).getText().isEmpty());
                frame.dispose();
            });
        }
    }

    /**
     * Collects components of the type in depth-first order. A matching component is not searched
     * further, so anything nested inside a match is skipped.
     */
    private static <T extends Component> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            } else if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }
}

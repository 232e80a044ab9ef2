package cp.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * About box
 *
 */
public class MainFrame_AboutBoxPanel1 extends JPanel
{
    private JLabel labelTitle = new JLabel();
    private JLabel labelCopyright = new JLabel();
    private JLabel labelCompany = new JLabel();
    private GridBagLayout layoutMain = new GridBagLayout();
    private Border border = BorderFactory.createEtchedBorder();
    /**
     * This is shown after "Version " in the title label and is returned unchanged by getVersion.
     */
    private String version = "Lotta Beck";

    public MainFrame_AboutBoxPanel1()
    {
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setLayout(layoutMain);
        this.setBorder(border);
        labelTitle.setText("Version " + version);
        labelCopyright.setText("Copyright \u00A9 2013, Sven Ekdal. All rights reserved.");
        // All three labels sit in column 0, rows 0 to 2, with 15 pixels on each side. The first
        // two rows get extra space above them and the last row gets space below it.
        this.add(labelTitle,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 15), 0, 0));
        this.add(labelCopyright,new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 15, 0, 15), 0, 0));
        this.add(labelCompany, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 5, 15), 0, 0));
    }
    
    public String getVersion()
    {
      return version;
    }
    
}

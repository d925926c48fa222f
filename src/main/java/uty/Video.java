/*
 * Shows a fixed-size Swing progress window with a label, a progress bar and a read-only log area,
 * and mirrors label changes and log lines to a timestamped file. The constructor opens the file
 * named by the RigaComando's videolog field into the static ps stream, builds the GroupLayout,
 * then sizes and centers the frame. videolog appends to the area and writes an (IN) line,
 * settalabel updates the label and writes an (OP) line, and avanza and setbarra move the bar
 * relatively or absolutely. Because ps is static, a newer Video replaces the stream for every
 * instance.
 */
package uty;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class Video extends javax.swing.JFrame {

    /**
     * Fraction subtracted from the packed height before centering; at 0 the height is unchanged,
     * while 0.1 turns 300 pixels into 270.
     */
    public static double riduzione= 0.000000000;

    public JLabel jLabel1;
    public JProgressBar jProgressBar1;
    public JScrollPane jScrollPane1;
    public JTextArea jTextArea1;
    
    private RigaComando ri;
    /**
     * Static and shared; null when the file could not be opened, which turns off file mirroring in
     * videolog and settalabel.
     */
    public static PrintStream ps;
    /**
     * Milliseconds use as few digits as needed, so a formatted timestamp is 21 to 23 characters
     * long.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
    
    /** Creates new form Video */
    public Video(RigaComando rc) {
        
      
    	ri = rc;
    	try {
			// Opening a PrintStream on an existing file truncates it, so each new window starts a
			// fresh log file.
			ps = new PrintStream(ri.videolog);
		} catch (FileNotFoundException ex) {
			ps = null;
		}

        try {
            // Set before the components are created so they take the system look; any failure is
            // ignored and the default look stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (java.lang.Exception e) {
        }
               
        
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jLabel1 = new JLabel();
        jProgressBar1 = new JProgressBar();

        // The window's close button is ignored, so the frame must be hidden or disposed by the
        // code that owns it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        
        jTextArea1.setColumns(20);
        jTextArea1.setFont(new java.awt.Font("", java.awt.Font.PLAIN, 11));
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(5);
        jTextArea1.setDisabledTextColor(new java.awt.Color(0, 0, 0));
        // Disabling stops user edits; the black disabled text color set above keeps the log
        // readable rather than greyed out.
        jTextArea1.setEnabled(false);
        jScrollPane1.setViewportView(jTextArea1);
        jScrollPane1.setBorder(null);

        jLabel1.setText("Avanzamento");

        jProgressBar1.setBorderPainted(true);
        jProgressBar1.setStringPainted(true);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 498, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(jLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 207, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jProgressBar1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
                    .add(jProgressBar1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 221, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        
        setUndecorated(false);
        setResizable(false);
        setTitle("Collegamento sito INPS");

        getContentPane().setBackground(java.awt.Color.LIGHT_GRAY);
        // pack computes the size from the layout's preferred sizes, which the following lines then
        // shrink by riduzione.
        pack();
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension d = tk.getScreenSize();
        Dimension th = this.getSize();
        th.height = (int) (th.height * (1.0000-riduzione));
        this.setSize(th.width, th.height);
        // Centers the frame: a 1920-pixel-wide screen and a 520-pixel frame give x = 700.
        int sw = (d.width-th.width)/2;
        int sh = (d.height- th.height)/2;
        this.setLocation(sw,sh);
       
    }


    public void videolog(String stringa) {
       jTextArea1.append(stringa+"\n");
       // Moving the caret to the end keeps the newest line scrolled into view.
       jTextArea1.setCaretPosition(jTextArea1.getText().length());
       // Past 65535 characters the whole area is cleared, including the line just added; the file
       // copy keeps every line.
       if(jTextArea1.getText().length()>65535) {        	
    	 jTextArea1.setText("");
         jTextArea1.setCaretPosition(jTextArea1.getText().length());
       }
       if(ps!=null) {
    	   // Padding to 23 columns aligns the arrows whatever the number of millisecond digits;
    	   // the flush puts each line on disk at once.
    	   ps.println(String.format("%-23s", df.format(new Date()))+ " -> (IN) "+ stringa);
    	   ps.flush();
       }
                 
    }    

    public void avanza(int perc) {
       // Relative step; JProgressBar's default model clamps to 0 through 100, so adding 70 to 40
       // gives 100.
       jProgressBar1.setValue(jProgressBar1.getValue()+perc);
    }    
        
    public void avanza(int numerorecord, float incremento) {    	
       // Absolute position from a record count: 7 records at 12.5 each give 87.5, rounded to 88.
       jProgressBar1.setValue(Math.round(numerorecord*incremento));
    }

    public void settalabel(String label) {
    	jLabel1.setText(label);
    	// Same format as videolog but tagged (OP), so label changes can be told apart from log
    	// lines in the file.
    	if(ps!= null) {
    		ps.println(String.format("%-23s", df.format(new Date()))+ " -> (OP) "+ label);
    		ps.flush();
    	}
    }    
    
    public int getbarra() {
    	return jProgressBar1.getValue();
    }
    public void setbarra(int value) {
     	jProgressBar1.setValue(value);
     }
    
   
  
}

/*
 * Shows a captcha image above a text field and three buttons, and records the user's choice in
 * status before hiding the dialog. With a modal dialog, the caller's setVisible(true) returns once
 * chiudi has run, and the caller then reads getStatus and, on 1, getCaptcha. loadimage is meant to
 * run before each showing, since it resizes and centres the dialog for the new image. status stays
 * 0 until a button or the close box is used, and setStatus lets the caller reset it before reusing
 * the dialog.
 */
package uty;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Finestra di richiesta del captcha: stato 1 conferma (getCaptcha() e' il testo digitato),
 * 2 nuova immagine, 3 annulla (anche chiudendo la finestra)
 */
public class CaptchaRequest extends JDialog {
	private int status = 0;
	private JLabel immagine = new JLabel();
	private JTextField testo = new JTextField(12);

	public CaptchaRequest(Frame parent, boolean modal) {
		super(parent, "Captcha INPS", modal);
		// The default for JDialog would hide the window without touching status, so closing is
		// routed only through the listener below, which records 3.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				chiudi(3);
			}
		});
		JButton conferma = new JButton("Conferma");
		JButton nuova = new JButton("Nuova immagine");
		JButton annulla = new JButton("Annulla");
		conferma.setMnemonic(KeyEvent.VK_C);
		nuova.setMnemonic(KeyEvent.VK_N);
		annulla.setMnemonic(KeyEvent.VK_A);
		conferma.addActionListener(e -> chiudi(1));
		nuova.addActionListener(e -> chiudi(2));
		annulla.addActionListener(e -> chiudi(3));
		JPanel pulsanti = new JPanel(new FlowLayout());
		pulsanti.add(conferma);
		pulsanti.add(nuova);
		pulsanti.add(annulla);
		getContentPane().add(immagine, BorderLayout.NORTH);
		getContentPane().add(testo, BorderLayout.CENTER);
		getContentPane().add(pulsanti, BorderLayout.SOUTH);
		// Pressing Enter in the text field fires Conferma and gives status 1.
		getRootPane().setDefaultButton(conferma);
	}

	/**
	 * The dialog is hidden, not disposed, so the same instance can be shown again after a new
	 * image (status 2).
	 */
	private void chiudi(int stato) {
		status = stato;
		setVisible(false);
	}

	public void loadimage(InputStream in) throws IOException {
		immagine.setIcon(new ImageIcon(ImageIO.read(in)));
		// pack resizes the dialog to the new image's size, and a null parent for
		// setLocationRelativeTo centres it on the screen.
		pack();
		setLocationRelativeTo(null);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCaptcha() {
		return testo.getText();
	}

	public void setCaptcha(String captcha) {
		testo.setText(captcha);
	}
}

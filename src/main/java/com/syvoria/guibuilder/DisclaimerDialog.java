/*
 * Shows a modal dialog with a fixed HTML safety and legal notice, a checkbox whose text links to a
 * license agreement bundled on the classpath, and Accept, Reject and "Accept and do not show
 * again" buttons. The constructor creates the components, lays them out and only then wires the
 * listeners, because the listeners use the fields that initComponents fills. A caller invokes
 * showDisclaimer, which blocks until a button or the window close disposes the dialog, and then
 * returns the code the pressed button stored in disclaimerAccepted. Both accept buttons stay
 * disabled while the checkbox is unticked.
 */
package com.syvoria.guibuilder;

import com.syvoria.customergui.CGUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class DisclaimerDialog extends JDialog {

	private JLabel label;
	private JCheckBox checkBox;
	private JTextPane textPane;
	private JButton btnAccept;
	private JButton btnReject;
	private JButton btnAcceptForGood;

	
	
	/**
	 * Starts equal to REJECTED, so closing the window with no button pressed makes showDisclaimer
	 * return REJECTED.
	 */
	private int disclaimerAccepted = -1;
	
	public static final int ACCEPTED		= 0;
	public static final int REJECTED		= -1;
	public static final int ACCEPTED_FOR_GOOD = 1;
	
	/**
	 * Read from the classpath in initComponents and shown only when the link in the checkbox text
	 * is clicked.
	 */
	private String licenseAgreementHtml;
	
	/**
	 * Shared by the notice and the checkbox text so both render in the same font.
	 */
	private static final String bodyStyle = "font-family: arial; font-size: 12"; 
	/**
	 * Built once when the class loads; because the text begins with "<html>", the JLabel it is
	 * placed in renders it as HTML instead of plain text.
	 */
	private static final String technicalDisclaimerHtml	 = new StringBuilder()
			.append("<html><div align=\"justify\"")
			.append("style=\"width:670px;max-width:670px;display:table;margin:20;"+bodyStyle+"\">")
			.append("<h1>Important Safety Instructions and Legal Notes</h1>\n")
			.append("<p align=\"justify\" class=\"MsoNormal\">The final setup needs to be tested according to all relevant \n")
			.append("normative requirements. This means that the following actions are mandatory; \n")
			.append("please also refer to the Documentation for further information:</p> \n")

			.append("<ol type=\"1\"> \n")

			.append("\t<li style=\"margin:4px\" 0> \n")
			.append("\t\tEvery combination of parameter sets/configurations \n")
			.append("\t\tneeds to be fully evaluated by a technical expert. Make sure that the \n")
			.append("\t\tcombination of parameters used matches your application’s needs. It is the \n")
			.append("\t\tcustomer’s responsibility to make sure that the chosen parameters meet all \n")
			.append("\t\trequirements, including safety-related requirements. \n")
			.append("\t</li> \n")

			.append("\t<li style=\"margin:4px\" 0> \n")
			.append("\t\tBefore using a parameter set, make sure that the \n")
			.append("\t\tsystem – including any programming/OTP burning hardware – is fully tested and \n")
			.append("\t\tworking as expected. \n")
			.append("\t</li> \n")

			.append("\t<li style=\"margin:4px\" 0> \n")
			.append("\t\tEvery parameter set is only valid for the \n")
			.append("\t\tdedicated evaluated hardware configuration, including PCB, Layout, used \n")
			.append("\t\ttopology and all used electronic components (e.g. MOSFET, Transformer, ...) \n")
			.append("\t</li> \n")

			.append("</ol> \n")
			
			.append("<p>Functionalities of this tool are believed to be accurate, \n" + 
			"but are not guaranteed to be entirely free of error. The functionality of this \n" + 
			"tool is subject to change for functional or performance improvements without \n" + 
			"notice. Please make sure your tool is the latest edition. While the information \n" + 
			"herein is assumed to be accurate, Acme Devices assumes no \n" + 
			"responsibility for any errors or omissions. Acme Devices makes and you \n" + 
			"receive no warranties or conditions, express, implied or statutory. Acme \n" + 
			"Devices specifically disclaims any implied warranty of merchantability or \n" + 
			"fitness for a particular purpose.</p> \n")

			.append("</div></html>").toString();
	
	/**
	 * pack runs after layoutComponents so the dialog is sized to the added components, and
	 * setResizable(false) then keeps that packed size.
	 */
	public DisclaimerDialog() {
		super();
		setTitle("Disclaimer");
		setModal(true);
		setLayout(new GridBagLayout());
		initComponents();
		layoutComponents();
		addListeners();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		pack();
		CGUtils.makeFrameCentered(this);
		setResizable(false);
		
		
	}
	
	/**
	 * The dialog is modal, so setVisible(true) returns only after one of the button listeners or
	 * the close action disposes it; each button listener sets disclaimerAccepted before disposing,
	 * so the value returned here is the final choice.
	 */
	int showDisclaimer() {
		this.setVisible(true);

		return disclaimerAccepted;
	}
	
	private void initComponents() {
		// The URL serves only as the link target text; clicking the link shows the separately
		// loaded HTML, not this URL.
		URL url = getClass().getResource("/resources/licence_agreement.html");
		InputStream is = getClass().getResourceAsStream("/resources/licence_agreement.html");
		// A missing resource makes getResourceAsStream return null and the Scanner constructor
		// throw NullPointerException; the "\\A" delimiter matches only at input start, so next()
		// returns the whole file as one token, and an empty file throws NoSuchElementException.
		try (Scanner sc = new Scanner(is)) {
			licenseAgreementHtml = sc.useDelimiter("\\A").next();
		}
		
		label = new JLabel(technicalDisclaimerHtml);
		checkBox = new JCheckBox();
		btnAccept = new JButton("Accept");
		btnReject = new JButton("Reject");
		btnAcceptForGood = new JButton("Accept and do not show again");
		
		// Enabled later only by the checkbox change listener, which ties both accept buttons to
		// the tick state.
		btnAccept.setEnabled(false);
		btnAcceptForGood.setEnabled(false);
		textPane = new JTextPane();
		// The HTML editor kit renders the anchor as a link; together with setEditable(false) the
		// pane fires hyperlink events, since JEditorPane delivers them only when not editable.
		textPane.setEditorKit(JEditorPane.createEditorKitForContentType("text/html"));
		textPane.setText("<html><div style='"+bodyStyle+"'>I agree to the terms of the " + "<a href='"+url+"'>Evaluation Software License Agreement</a></div></html>");
		textPane.setOpaque(false);
		textPane.setEditable(false);
	}
	
	private void layoutComponents() {
		JPanel checkPane = new JPanel();
		checkPane.add(checkBox);
		checkPane.add(textPane);
		
		JPanel buttonPane = new JPanel();
		buttonPane.add(btnAccept);
		buttonPane.add(btnReject);
		buttonPane.add(btnAcceptForGood);
		
		// One column with three rows: the notice in row 0, checkbox and link text in row 1,
		// buttons in row 2.
		this.add(label, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
		this.add(checkPane, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
		this.add(buttonPane, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
	}
	
	private void addListeners() {
		textPane.addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Hover events (ENTERED, EXITED) are ignored; only a click opens the agreement.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					// Show the bundled license agreement in a scrollable dialog
					final JLabel jLabel = new JLabel(licenseAgreementHtml, SwingConstants.CENTER);
					JScrollPane jsp = new JScrollPane(jLabel);
					jsp.setPreferredSize(new Dimension(600,600));
					
					// The custom options array replaces the yes/no buttons with a single "OK", and
					// the return value is discarded because the dialog only displays the text.
					JOptionPane.showOptionDialog(
							DisclaimerDialog.this, 
							jsp,
							"License Agreement",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.PLAIN_MESSAGE,
							null,
							new String[] {"OK"}, 
							"OK");
					
				}
			}
		});
		
		// Change events also fire on rollover and press, but each one re-reads isSelected, so
		// repeats only reapply the same enabled state.
		checkBox.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				btnAccept.setEnabled(checkBox.isSelected());
				btnAcceptForGood.setEnabled(checkBox.isSelected());
			}
		});
		
		btnAccept.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Set before dispose so that showDisclaimer, unblocked by the dispose, reads this
				// value.
				disclaimerAccepted = ACCEPTED;
				DisclaimerDialog.this.dispose();
			}
		});
		
		btnReject.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				disclaimerAccepted = REJECTED;
				DisclaimerDialog.this.dispose();
			}
		});

		btnAcceptForGood.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				disclaimerAccepted = ACCEPTED_FOR_GOOD;
				DisclaimerDialog.this.dispose();
			}
		});
	}
}

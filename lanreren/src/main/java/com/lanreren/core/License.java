/*
 * Holds one shared license record, loaded lazily from a key file under the local application data
 * folder, and decides at startup whether the program may run. checkLicense checks the record
 * against the local version and then loops. On a trial status it offers to enter a key or open a
 * purchase page, and on any rejected status it asks for a key. Each key that activates is written
 * back to the key file before the status is checked again. The method returns true to go on and
 * false to stop.
 */
package com.lanreren.core;

import com.lanreren.error.ErrorDialogs;
import com.lanreren.model.LicenseStatus;
import com.lanreren.reader.common.utils.Helper;

import java.awt.Desktop;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DateFormat;

import javax.swing.JOptionPane;

/**
 * Checks the license and lets the user register a license key.
 */
public final class License {

	private com.lanreren.model.License license;
	// Singleton
	private static License instance = new License();

	private License() {
	}

	public static License getInstance() {
		return instance;
	}

	/**
	 * @return true if the license data is loaded and active for the local
	 *         version.
	 */
	public final boolean isValid() {
		// The record is only set by getLicenseData, so before that first call this reports false.
		if (this.license != null) {
			return this.license.checkStatus(
					VersionChecker.getInstance()
							.getLocalVersion(), null)
					.isActive();
		}
		return false;
	}

	// Lazily loads the license from the local license key file
	public final com.lanreren.model.License getLicenseData() {
		if (this.license == null) {
			File lanreRen = new File(
					Helper.getLocalAppData(),
					"LANREREN" + File.separatorChar
							+ "license_key");
			this.license = new com.lanreren.model.License(
					2109284765, 1729072481, lanreRen);
		}

		return this.license;
	}

	public static boolean checkLicense() {
		LicenseStatus licenseStatus;

		if (instance.getLicenseData() == null)
			return true;

		licenseStatus = instance.getLicenseData().checkStatus(
				VersionChecker.getInstance().getLocalVersion(),
				null);
		// The loop ends on a trial status and breaks out on any other accepted status.
		do {
			if (licenseStatus.isAccepted()
					&& licenseStatus != LicenseStatus.TRIAL_OK)
				break;
			String licenseKey;
			switch (licenseStatus) {
			case FREE_OK:
			case PRO_OK:
				// Accepted statuses are handled before the switch
				assert false;
				return true;
			case TRIAL_OK:
				DateFormat df = DateFormat.getDateInstance();
				licenseKey = (String) JOptionPane
						.showInputDialog(
								null,
								"You trial license is available until "
										+ df.format(instance
												.getLicenseData()
												.getExpiry())
										+ "\n\n"
										+ "To try the software, leave blank and select OK.\n"
										+ "To register your license, paste the license key and select OK.\n"
										+ "To buy the license, select CANCEL.\n",
								"Enter license key",
								JOptionPane.INFORMATION_MESSAGE,
								null, null, "");
				// Cancel opens the purchase page in the browser and stops the program where
				// browsing is supported. Leaving the box blank and choosing OK continues on trial.
				if (licenseKey == null) {
					String url = "https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_BUTTON_ID&on0=USER_KEY&os0="
							+ com.lanreren.model.License
									.computeComputerKey()
							+ "&image_url=https://vendor.example/images/customLogo.gif"
							+ "&no_shipping=1&item_name="
							+ Settings.getTitleWithVersion();
					// Spaces from the title are escaped because toURI rejects them.
					url = url.replaceAll(" ", "%20");
					Desktop desktop = null;

					if (Desktop.isDesktopSupported()) {
						desktop = Desktop.getDesktop();
					}
					if (desktop != null) {
						if (desktop.isSupported(Desktop.Action.BROWSE)) {
							try {
								desktop.browse(new URL(url).toURI());
							} catch (IOException | URISyntaxException e) {
								e.printStackTrace();
							}
							return false;
						}
					}
				}
				// Without browser support, cancel behaves like a blank entry and the trial
				// continues.
				break;
			default:
				licenseKey = (String) JOptionPane
						.showInputDialog(
								null,
								"License error : "+ licenseStatus.getDescription()+"\n"
										+ "Please register the right license key for \ncomputer "
										+ com.lanreren.model.License
												.computeComputerKey()
										+ " or uninstall the software.",
								"Enter license key",
								JOptionPane.INFORMATION_MESSAGE,
								null, null, "");
				// Cancel here stops the program. An empty key or one that does not activate brings
				// this prompt back on the next pass.
				if (licenseKey == null) {
					return false;
				}
			}
			/*
			 * Registers the entered key, if any, then the license is
			 * checked again.
			 */
			try {
				License l = instance;
				if (licenseKey != null
						&& !licenseKey.isEmpty()
						&& l.getLicenseData().activate(
								licenseKey)) {
					// The key is written to the same file that getLicenseData reads, as a
					// license_key= line, and only after activation succeeds.
					File lanreRen = new File(
							Helper.getLocalAppData(),
							"LANREREN"
									+ File.separatorChar
									+ "license_key");
					FileWriter fileWriter = new FileWriter(
							lanreRen);
					fileWriter.write("license_key="
							+ licenseKey);
					fileWriter.close();
				}
			} catch (IOException e) {
				ErrorDialogs
						.showUserError("ERROR_UNABLE_UPDATE_KEY");
				// A key that activated but could not be saved still stops the program.
				return false;
			}
		} while ((licenseStatus = instance.getLicenseData()
				.checkStatus(
						VersionChecker.getInstance()
								.getLocalVersion(),
						null)) != LicenseStatus.TRIAL_OK);

		return true;
	}

}

/*
 * Decides whether to accept a server's certificate chain during TLS setup. Each certificate is
 * checked against this instance's cache keyed by public key, then against a shared cache held by
 * UploadManager, and failing both, the user is asked in a yes/no dialog. A configuration switch
 * skips all prompting and records every certificate. Accepted certificates go into the local
 * cache, so the same key is not asked about again. A refusal raises CertificateException, which
 * ends the handshake. Client chains are not examined.
 */
package RalviNor.network;

import RalviNor.Config;
import RalviNor.Messages;
import RalviNor.UploadManager;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import javax.net.ssl.X509TrustManager;
import javax.swing.JOptionPane;

public class NoTrustManager implements X509TrustManager
{

	/** Cache of accepted certificates, keyed by public key */
	private HashMap trustedCertificates = new HashMap();

	// ########################################################
	// # Public Methods
	// ########################################################

	public void checkClientTrusted( X509Certificate[] certs, String authType )
	throws CertificateException {}

	/**
	 * Certificates are checked in chain order, and the first one refused stops the loop with an
	 * exception.
	 */
	public void checkServerTrusted( X509Certificate[] certs, String authType )
	throws CertificateException
	{
		for ( int i = 0 ; i < certs.length ; i++ )
		{
			verifyCertificate( certs[ i ] );
		}
	}

	public X509Certificate[] getAcceptedIssuers() { return ( null ); }

	// ########################################################
	// # Private Methods
	// ########################################################

	private void verifyCertificate( X509Certificate cert )
	throws CertificateException
	{
		// In accept-all mode the certificate is stored without any prompt or shared-cache lookup.
		if ( Config.isAcceptAll() )
		{ rememberCertificate( cert ); }
		else
		{
			if ( !isKnownCertificate( cert ) )
			{
				if ( !confirmCertificate( cert ) )
				{
					throw ( new CertificateException(
										Messages.getMessage( "NoTrustManager.0" ) ) ); //$NON-NLS-1$
				}

				// Only reached after a yes, so declined certificates are never cached and get
				// asked about again on the next connection.
				rememberCertificate( cert );
			}
		}
	}

	/**
	 * Returns true at once for certificates already in UploadManager's shared cache. Otherwise it
	 * shows issuer and subject names, one field per line, in a dialog parented to UploadManager. A
	 * yes also adds the certificate to the shared cache; No or closing the dialog returns false.
	 */
	private boolean confirmCertificate( X509Certificate cert )
	{
		// Check for Pre-trusted Certificate Cache
		if(UploadManager.getInstance().isTrustedCertificate(cert))
			return true;

		String certInfo = Messages.getMessage("NoTrustManager.1")      //$NON-NLS-1$
						+ formatName( cert.getIssuerDN().getName() )
						+ Messages.getMessage("NoTrustManager.2")        //$NON-NLS-1$
						+ Messages.getMessage("NoTrustManager.3")         //$NON-NLS-1$
						+ formatName( cert.getSubjectDN().getName() );
		if (JOptionPane.showConfirmDialog(UploadManager.getInstance(),
										  Messages.getMessage("NoTrustManager.4") + certInfo, //$NON-NLS-1$
										   Messages.getMessage("NoTrustManager.5"),  //$NON-NLS-1$
										JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
		{
			// Add ourselves to the Pre-trusted Certificate Cache
			UploadManager.getInstance().addTrustedCertificate(cert);
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Turns every comma in a distinguished name into a line break for the dialog, e.g. "CN=a,O=b"
	 * becomes "CN=a\nO=b". String.replace already replaces all commas, so the loop stops on its
	 * second pass, when nothing changes.
	 */
	private String formatName( String name )
	{
		String oldString, newString;
		char oldChar [] = { "," .charAt( 0 ) }; //$NON-NLS-1$
		char newChar [] = { "\n".charAt( 0 ) }; //$NON-NLS-1$

		newString = name;
		do
		{
			oldString = newString;
			newString = oldString.replace( oldChar[ 0 ], newChar[ 0 ] );
		} while ( !newString.equals( oldString ) );

		return ( oldString );
	}

	private void rememberCertificate( X509Certificate cert )
	{ trustedCertificates.put( cert.getPublicKey(), cert ); }

	/**
	 * A different certificate carrying the same public key counts as known.
	 */
	private boolean isKnownCertificate( X509Certificate cert )
	{
		if ( trustedCertificates.containsKey( cert.getPublicKey() ) )
		{ return ( true ); }
		else
		{ return ( false ); }
	}
}

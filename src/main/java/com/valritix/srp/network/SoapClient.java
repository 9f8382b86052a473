/*
 * Builds the two SOAP requests of the exchange, preLogin and login, sends each to a given
 * endpoint, and shows both the outgoing and incoming messages as indented XML in Swing text areas.
 * Each public method builds its message and writes it to the request area before the network call,
 * then writes the reply. Each method closes its own connection in a finally block. Every body
 * element carries the upg prefix, bound to the namespace field on the envelope.
 */
package com.valritix.srp.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;

import javax.swing.JTextArea;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class SoapClient {

    /**
     * The URI bound to namespacePrefix on every envelope, so the preLogin and login elements
     * belong to this namespace.
     */
    private String namespace = "http://upg.sbns.valritix.com/";
    private String namespacePrefix = "upg";

    public void prelogin(String url, JTextArea preloginRequest, JTextArea preloginResponse, String userLogin) throws SOAPException {
        SOAPConnectionFactory soapConnectionFactory = null;
        SOAPConnection soapConnection = null;
        try {
            // A new factory and connection are made per call; nothing is reused between prelogin
            // and login.
            soapConnectionFactory = SOAPConnectionFactory.newInstance();
            soapConnection = soapConnectionFactory.createConnection();
            SOAPMessage soapMessage = createSOAPRequestForPrelogin(userLogin);
            // Written before the call, so the request stays visible even if the call throws. A
            // SOAPException from call or close reaches the caller after the finally block runs.
            writeTo(soapMessage, preloginRequest);
            SOAPMessage soapResponse = soapConnection.call(soapMessage, url);
            writeTo(soapResponse, preloginResponse);
        } finally {
            if (soapConnection != null) {
                soapConnection.close();
            }
        }
    }

    /**
     * Mirrors prelogin; only the message built differs.
     */
    public void login(String url, JTextArea loginRequest, JTextArea loginResponse, String userLogin, String preloginId, String clientAuthData0, String clientAuthData1) throws SOAPException {
        SOAPConnectionFactory soapConnectionFactory = null;
        SOAPConnection soapConnection = null;
        try {
            soapConnectionFactory = SOAPConnectionFactory.newInstance();
            soapConnection = soapConnectionFactory.createConnection();
            SOAPMessage soapMessage = createSOAPRequestForLogin(userLogin, preloginId, clientAuthData0, clientAuthData1);
            writeTo(soapMessage, loginRequest);
            SOAPMessage soapResponse = soapConnection.call(soapMessage, url);
            writeTo(soapResponse, loginResponse);
        } finally {
            if (soapConnection != null) {
                soapConnection.close();
            }
        }
    }

    private SOAPMessage createSOAPRequestForPrelogin(String userLogin) throws SOAPException {
        MessageFactory messageFactory = MessageFactory.newInstance();
        SOAPMessage soapMessage = messageFactory.createMessage();
        SOAPPart soapPart = soapMessage.getSOAPPart();

        // SOAP Envelope
        SOAPEnvelope envelope = soapPart.getEnvelope();
        // addChildElement(name, prefix) below resolves the prefix through this declaration, so it
        // must come first.
        envelope.addNamespaceDeclaration(namespacePrefix, namespace);

        // SOAP Body
        SOAPBody soapBody = envelope.getBody();
        SOAPElement soapBodyElem = soapBody.addChildElement("preLogin", namespacePrefix);
        SOAPElement userLoginElem = soapBodyElem.addChildElement("userLogin", namespacePrefix);
        userLoginElem.addTextNode(userLogin);

        // saveChanges commits the edits to the message before it is written out or sent.
        soapMessage.saveChanges();
        return soapMessage;
    }

    private SOAPMessage createSOAPRequestForLogin(String userLogin, String preloginId, String clientAuthData0, String clientAuthData1) throws SOAPException {
        MessageFactory messageFactory = MessageFactory.newInstance();
        SOAPMessage soapMessage = messageFactory.createMessage();
        SOAPPart soapPart = soapMessage.getSOAPPart();

        // SOAP Envelope
        SOAPEnvelope envelope = soapPart.getEnvelope();
        envelope.addNamespaceDeclaration(namespacePrefix, namespace);

        // SOAP Body
        SOAPBody soapBody = envelope.getBody();
        SOAPElement soapBodyElem = soapBody.addChildElement("login", namespacePrefix);
        SOAPElement userLoginElem = soapBodyElem.addChildElement("userLogin", namespacePrefix);
        userLoginElem.addTextNode(userLogin);
        SOAPElement preloginIdElem = soapBodyElem.addChildElement("preloginId", namespacePrefix);
        preloginIdElem.addTextNode(preloginId);
        // clientAuthData appears twice under one name, so the two values can be told apart only by
        // order: clientAuthData0 first, then clientAuthData1.
        SOAPElement clientAuthDataElem0 = soapBodyElem.addChildElement("clientAuthData", namespacePrefix);
        clientAuthDataElem0.addTextNode(clientAuthData0);
        SOAPElement clientAuthDataElem1 = soapBodyElem.addChildElement("clientAuthData", namespacePrefix);
        clientAuthDataElem1.addTextNode(clientAuthData1);

        soapMessage.saveChanges();
        return soapMessage;
    }

    /**
     * Serialises the message to bytes and runs them through an identity transform to indent them,
     * then sets the result on the area. Any failure is printed and swallowed, leaving the area
     * unchanged, so the caller cannot tell that the display step failed.
     */
    private void writeTo(SOAPMessage soapMessage, JTextArea textArea) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            soapMessage.writeTo(out);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // OutputKeys.INDENT only turns indentation on. This transformer-specific key sets the
            // width to four spaces.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            StreamResult result = new StreamResult(new StringWriter());
            StreamSource source = new StreamSource(new ByteArrayInputStream(out.toByteArray()));
            transformer.transform(source, result);
            String xmlString = result.getWriter().toString();
            textArea.setText(xmlString);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}

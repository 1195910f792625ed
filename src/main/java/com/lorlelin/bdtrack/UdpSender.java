/*
 * Sends strings as single UDP datagrams to one host, which is resolved at construction. One
 * DatagramSocket on an automatically chosen local port is reused for every send, and the
 * destination port is given per call.
 */
package com.lorlelin.bdtrack;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpSender {
  final DatagramSocket socket;
  final InetAddress address;
    
  public UdpSender(String remoteHost) throws SocketException, UnknownHostException {
    socket = new DatagramSocket();
    address = InetAddress.getByName(remoteHost);
  }
  
  public void send(String string, int port) throws IOException {
    // Uses the platform default charset; the whole string must fit in one datagram, or send throws
    // an IOException.
    byte[] bytes = string.getBytes();
    DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address, port);
    socket.send(packet);
  }
}

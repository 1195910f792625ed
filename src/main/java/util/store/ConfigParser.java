package util.store;

import app.core.Logger;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Binds an XML document onto the public fields of an object by name.
 * <ul>
 * <li>The root element stands for the target; its name is not checked.</li>
 * <li>A child element c sets the public field c of the current object (static or instance,
 * inherited fields included). A scalar field (String, primitive, wrapper, Object) takes the
 * trimmed element text converted to the field type. An array field gets one new entry per
 * occurrence. A field of any other class type gets a new instance that the child elements
 * fill in turn.</li>
 * <li>An attribute a of an element sets the field attrPrefix + a of that element's object, if
 * there is one.</li>
 * <li>Elements and attributes without a matching field are skipped, with their content.</li>
 * </ul>
 */
public class ConfigParser
{
	public static void parse(InputSource in, Object target, String attrPrefix) throws SAXException, IOException
	{
		SAXParser parser;
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			parser = factory.newSAXParser();
		} catch (ParserConfigurationException e)
		{
			throw new SAXException(e);
		}
		parser.parse(in, new Binder(target, attrPrefix == null ? "" : attrPrefix));
	}

	/**
	 * One open element.
	 */
	private static class Frame
	{
		/** Object the children and attributes of this element bind to; null for a scalar or skipped element. */
		Object object;
		/** Field of the parent object this element sets; null for the root and skipped elements. */
		Field field;
		/** Owner of field. */
		Object owner;
		boolean skip;
		StringBuffer text;
		/** Array fields of object already started inside this element (their old content is replaced). */
		java.util.HashSet startedArrays;
	}

	private static class Binder extends DefaultHandler
	{
		private final Object target;
		private final String attrPrefix;
		private final ArrayList stack = new ArrayList();

		Binder(Object target, String attrPrefix)
		{
			this.target = target;
			this.attrPrefix = attrPrefix;
		}

		public void startElement(String uri, String localName, String qName, Attributes attributes)
		{
			String name = (qName != null && qName.length() > 0) ? qName : localName;
			Frame frame = new Frame();
			if (stack.isEmpty())
			{
				frame.object = target;
				bindAttributes(target, attributes);
			} else
			{
				Frame parent = (Frame) stack.get(stack.size() - 1);
				Field field = (parent.skip || parent.object == null) ? null : findField(parent.object, name);
				if (field == null)
				{
					frame.skip = true;
				} else
				{
					frame.field = field;
					frame.owner = parent.object;
					Class type = field.getType();
					Class valueType = type.isArray() ? type.getComponentType() : type;
					if (isScalar(valueType))
					{
						frame.text = new StringBuffer();
					} else
					{
						frame.object = newInstance(valueType);
						if (frame.object == null)
						{
							frame.skip = true;
						} else
						{
							if (!type.isArray())
							{
								setField(field, frame.owner, frame.object);
							}
							bindAttributes(frame.object, attributes);
						}
					}
				}
			}
			stack.add(frame);
		}

		public void characters(char[] ch, int start, int length)
		{
			if (!stack.isEmpty())
			{
				Frame frame = (Frame) stack.get(stack.size() - 1);
				if (!frame.skip && frame.text != null)
				{
					frame.text.append(ch, start, length);
				}
			}
		}

		public void endElement(String uri, String localName, String qName)
		{
			Frame frame = (Frame) stack.remove(stack.size() - 1);
			if (frame.skip || frame.field == null)
			{
				return;
			}
			Class type = frame.field.getType();
			Object value;
			if (frame.text != null)
			{
				Class valueType = type.isArray() ? type.getComponentType() : type;
				value = convert(frame.text.toString().trim(), valueType, frame.field.getName());
				if (value == null)
				{
					return;
				}
			} else
			{
				value = frame.object;
			}
			if (type.isArray())
			{
				Frame parent = (Frame) stack.get(stack.size() - 1);
				if (parent.startedArrays == null)
				{
					parent.startedArrays = new java.util.HashSet();
				}
				appendToArray(frame.field, frame.owner, value, parent.startedArrays.add(frame.field));
			} else if (frame.text != null)
			{
				setField(frame.field, frame.owner, value);
			}
		}

		private void bindAttributes(Object object, Attributes attributes)
		{
			if (attributes == null)
			{
				return;
			}
			for (int i = 0; i < attributes.getLength(); i++)
			{
				String name = attributes.getQName(i);
				if (name == null || name.length() == 0)
				{
					name = attributes.getLocalName(i);
				}
				Field field = findField(object, attrPrefix + name);
				if (field == null || field.getType().isArray() || !isScalar(field.getType()))
				{
					continue;
				}
				Object value = convert(attributes.getValue(i).trim(), field.getType(), field.getName());
				if (value != null)
				{
					setField(field, object, value);
				}
			}
		}
	}

	private static Field findField(Object object, String name)
	{
		try
		{
			Class cls = (object instanceof Class) ? (Class) object : object.getClass();
			return cls.getField(name);
		} catch (NoSuchFieldException e)
		{
			return null;
		} catch (SecurityException e)
		{
			return null;
		}
	}

	private static boolean isScalar(Class type)
	{
		return type.isPrimitive() || type == String.class || type == Object.class || type == Boolean.class
				|| type == Character.class || Number.class.isAssignableFrom(type);
	}

	private static Object newInstance(Class type)
	{
		try
		{
			return type.newInstance();
		} catch (Exception e)
		{
			Logger.log("ConfigParser: cannot create " + type.getName() + ": " + e, 100);
			return null;
		}
	}

	/**
	 * Text to a value of the given type; null if the text does not fit the type.
	 */
	private static Object convert(String text, Class type, String fieldName)
	{
		try
		{
			if (type == String.class || type == Object.class)
			{
				return text;
			}
			if (type == Boolean.TYPE || type == Boolean.class)
			{
				return Boolean.valueOf(text.equalsIgnoreCase("true"));
			}
			if (type == Character.TYPE || type == Character.class)
			{
				return text.length() > 0 ? new Character(text.charAt(0)) : null;
			}
			if (text.length() == 0)
			{
				return null;
			}
			if (type == Integer.TYPE || type == Integer.class)
			{
				return Integer.valueOf(text);
			}
			if (type == Long.TYPE || type == Long.class)
			{
				return Long.valueOf(text);
			}
			if (type == Float.TYPE || type == Float.class)
			{
				return Float.valueOf(text);
			}
			if (type == Double.TYPE || type == Double.class)
			{
				return Double.valueOf(text);
			}
			if (type == Short.TYPE || type == Short.class)
			{
				return Short.valueOf(text);
			}
			if (type == Byte.TYPE || type == Byte.class)
			{
				return Byte.valueOf(text);
			}
		} catch (NumberFormatException e)
		{
			Logger.log("ConfigParser: bad value \"" + text + "\" for " + fieldName, 100);
			return null;
		}
		Logger.log("ConfigParser: unsupported type " + type.getName() + " for " + fieldName, 100);
		return null;
	}

	private static void setField(Field field, Object owner, Object value)
	{
		try
		{
			field.set(Modifier.isStatic(field.getModifiers()) ? null : owner, value);
		} catch (Exception e)
		{
			Logger.log("ConfigParser: cannot set " + field.getName() + ": " + e, 100);
		}
	}

	private static void appendToArray(Field field, Object owner, Object value, boolean first)
	{
		try
		{
			Object o = Modifier.isStatic(field.getModifiers()) ? null : owner;
			Object old = first ? null : field.get(o);
			int length = old == null ? 0 : Array.getLength(old);
			Object grown = Array.newInstance(field.getType().getComponentType(), length + 1);
			if (old != null)
			{
				System.arraycopy(old, 0, grown, 0, length);
			}
			Array.set(grown, length, value);
			field.set(o, grown);
		} catch (Exception e)
		{
			Logger.log("ConfigParser: cannot add to " + field.getName() + ": " + e, 100);
		}
	}
}
